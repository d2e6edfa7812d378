/*
 * Shows the loading view while the player reports buffering and hides it when buffering ends. It
 * also clears seekDirection so the key-seek state resets.
 */
package bridenia;

import android.view.View;

import com.bririvex.tp.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
  final XLVideoPlayer player;

  InfoListener(XLVideoPlayer player) {
    this.player = player;
  }
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    player.log("OnInfoListener");
    switch (what) {
    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
      player.findViewById(R.id.loading).setVisibility(View.VISIBLE);
      break;
    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
      player.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
      player.seekDirection = 0;
      break;
    }
    // Returns true for every info code, including codes neither case handles.
    return true;
  }
}
