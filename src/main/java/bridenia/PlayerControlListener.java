/*
 * Forwards PlayerListener callbacks to the player's seek, resume and pause methods. Stop goes to
 * the static XLVideoPlayer.pausePlayback, not to this player.
 */
package bridenia;

import com.geniusgithub.mediarender.center.PlayerListener;

class PlayerControlListener implements PlayerListener {
  final XLVideoPlayer player;

  PlayerControlListener(XLVideoPlayer player) {
    this.player = player;
  }
  @Override
  public void onSeek(int seconds) {
    // The seconds value is passed on unchanged.
    player.seekTo(seconds);
  }
  @Override
  public void onPlay() {
    player.resumePlay();
  }
  @Override
  public void onPause() {
    player.pausePlay();
  }

  @Override
  public void onStop() {
    XLVideoPlayer.pausePlayback();
  }
}
