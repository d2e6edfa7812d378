/*
 * Sets touching on ACTION_DOWN so SeekBarListener treats the next progress change as user input.
 * Returning false lets the view still handle the event.
 */
package bridenia;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
  final XLVideoPlayer player;

  TouchListener(XLVideoPlayer player) {
    this.player = player;
  }
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      player.touching = true;
    return false;
  }
}
