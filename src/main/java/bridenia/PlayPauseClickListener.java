package bridenia;

import android.view.View;

import com.bririvex.tp.R;

class PlayPauseClickListener implements View.OnClickListener {
  final XLVideoPlayer player;

  PlayPauseClickListener(XLVideoPlayer player) {
    this.player = player;
  }
  /**
   * Records the position only outside seek mode, shows the controls and the channel list for 10 s,
   * then toggles playback. Resume is used instead of start when streamMode is set.
   */
  public void onClick(View v) {
    player.keySeeking = false;
    if (player.seekDirection == 0)
      player.seekBase = player.videoView.getCurrentPosition();
    player.showOverlay(10000);
    player.showGroupPanel(10000);
    if (player.videoView.isPlaying()) {
      player.savePosition();
      player.videoView.pause();
      player.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.ic_play);
    } else {
      player.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.ic_stop);
      if (player.streamMode)
        player.videoView.resume();
      else
        player.videoView.start();
    }
  }
}
