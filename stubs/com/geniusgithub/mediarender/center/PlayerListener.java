// Stand-in for the DLNA media renderer's player listener: the commands a remote controller sends.
package com.geniusgithub.mediarender.center;

public interface PlayerListener {
    void onSeek(int position);

    void onPlay();

    void onPause();

    void onStop();
}
