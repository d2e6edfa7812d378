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

  ScrollToChannelRunnable(XLVideoPlayer paramXLVideoPlayer, int paramInt) {
    player = paramXLVideoPlayer;
    index = paramInt;
  }
  public void run() {
    View view = player.overlayLayout.findViewWithTag("c-" + this.index);
    if (view != null) {
      int[] array = new int[2];
      view.getLocationOnScreen(array);
      int[] array2 = new int[2];
      player.channelScroll.getLocationOnScreen(array2);
      if (array[1] >= array2[1] + DimenUtils.scale(774)) {
        // Rows are treated as 86 units high. For example, index 10 scrolls by (10-7)*86 = 258
        // units before scaling.
        int pos = (this.index - 7) * 86;
        player.channelScroll.scrollBy(0, DimenUtils.scale(pos));
      }
    }
  }
}
