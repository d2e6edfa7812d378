package bridenia;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
  final XLVideoPlayer player;

  PlayPauseClickListener(XLVideoPlayer paramXLVideoPlayer) {
    player = paramXLVideoPlayer;
  }
  /**
   * Records the position only outside seek mode, shows the controls and the channel list for 10 s,
   * then toggles playback. Resume is used instead of start when resumePending is set.
   */
  public void onClick(View v) {
    player.seekLocked = false;
    if (player.seekMode == 0)
      player.lastPosition = player.videoView.getCurrentPosition();
    player.showControls(10000);
    player.showChannelList(10000);
    if (player.videoView.isPlaying()) {
      player.onPausePressed();
      player.videoView.pause();
      player.findViewById(2131099765).setBackgroundResource(2130837546);
    } else {
      player.findViewById(2131099765).setBackgroundResource(2130837547);
      if (player.resumePending)
        player.videoView.resume();
      else
        player.videoView.start();
    }
  }
}
