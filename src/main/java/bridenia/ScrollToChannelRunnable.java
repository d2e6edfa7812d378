package bridenia;

import android.view.View;

import my.app.engine.utils.DimenUtils;

/**
 * After a channel is selected, scrolls the list so that the channel's row is not at or below 774
 * scaled pixels from the list top.
 */
class ScrollToChannelRunnable implements Runnable {
  final XLVideoPlayer player;
  final int index;

  ScrollToChannelRunnable(XLVideoPlayer player, int index) {
    this.player = player;
    this.index = index;
  }
  public void run() {
    // The list may have been closed in the 200 ms before this runs.
    if (player.overlayLayout == null)
      return;
    View view = player.overlayLayout.findViewWithTag("c-" + this.index);
    if (view != null) {
      int[] tabLocation = new int[2];
      view.getLocationOnScreen(tabLocation);
      int[] scrollLocation = new int[2];
      player.channelScroll.getLocationOnScreen(scrollLocation);
      if (tabLocation[1] >= scrollLocation[1] + DimenUtils.scale(774)) {
        // Rows are treated as 86 units high. For example, index 10 scrolls to (10-7)*86 = 258
        // units before scaling, wherever the list was scrolled before.
        int pos = (this.index - 7) * 86;
        player.channelScroll.scrollTo(0, DimenUtils.scale(pos));
      }
    }
  }
}
