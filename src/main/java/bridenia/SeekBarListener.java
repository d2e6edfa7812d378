/*
 * Links the seek bar to playback. Progress is a percentage of duration, shown as the current time,
 * and a touch on the bar leads to at most one seek.
 */
package bridenia;

import android.widget.SeekBar;
import android.widget.TextView;

import com.bririvex.tp.R;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final XLVideoPlayer player;

  SeekBarListener(XLVideoPlayer player) {
    this.player = player;
  }
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // For example, duration 600000 ms at progress 25 gives 150000 ms. The product is an int, so
    // durations above 21474836 ms overflow.
    int time = player.duration * progress / 100;
    String text = player.formatTime(time);
    ((TextView)player.findViewById(R.id.play_cur_time)).setText(text);
    // TouchListener sets touching on ACTION_DOWN and it is cleared here, so only the first change
    // after a touch seeks. keySeeking blocks this during key seeks.
    if (!player.keySeeking && player.touching) {
      player.touching = false;
      player.seekPosition = time;
      player.seekBase = player.seekPosition;
      // The direction is -1 when the target is behind the current position, and 1 otherwise.
      player.seekDirection = (player.videoView.getCurrentPosition() > player.seekPosition ? -1 : 1);
      player.seekToPending();
    }
  }
  public void onStartTrackingTouch(SeekBar seekBar) {
    player.showOverlay(player.overlayTimeout);
  }
  public void onStopTrackingTouch(SeekBar seekBar) {
    player.showOverlay(player.overlayTimeout);
  }
}
