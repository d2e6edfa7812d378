/*
 * Removes the overlay once timeout milliseconds have passed since lastInteractionTime, and
 * otherwise reschedules itself, so each interaction pushes the hide back.
 */
package bridenia;

class HideOverlayRunnable implements Runnable {
  final XLVideoPlayer player;
  final int timeout;

  HideOverlayRunnable(XLVideoPlayer player, int timeout) {
    this.player = player;
    this.timeout = timeout;
  }
  public void run() {
    if (System.currentTimeMillis() - player.lastInteractionTime > timeout) {
      if (player.overlayLayout != null) {
        player.contentLayout.removeView(player.overlayLayout);
        // Both are reset together so that checks such as ScrollToChannelRunnable's null test see
        // the panel as closed.
        player.groupPanelShown = false;
        player.overlayLayout = null;
      }
    } else {
      player.scheduleHideOverlay(timeout);
    }
  }
}
