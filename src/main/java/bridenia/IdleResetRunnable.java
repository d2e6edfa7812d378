/*
 * Checks the idle time again when run, since a key may have come after it was posted. If the
 * player is still idle, it commits any pending key seek and hides the overlay.
 */
package bridenia;

class IdleResetRunnable implements Runnable {
  IdleResetRunnable(IdleCheckRunnable idleCheckRunnable) {
    this.owner = idleCheckRunnable;
  }
  public void run() {
    if (System.currentTimeMillis() - owner.player.lastKeyTime >= owner.player.idleTimeout) {
      if (owner.player.seekDirection != 0) {
        owner.player.seekDirection = 0;
        owner.player.seekStarted = -1;
        owner.player.seekToPending();
        owner.player.seekAccumulated = 0L;
      }
      owner.player.setOverlayVisible(false);
    }
  }
  final IdleCheckRunnable owner;
}
