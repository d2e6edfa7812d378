/*
 * Polls lastKeyTime every 400 ms until idleTimeout milliseconds pass without a key. It then posts
 * IdleResetRunnable to the player and clears idleThread.
 */
package bridenia;

class IdleCheckRunnable implements Runnable {
  final XLVideoPlayer player;

  IdleCheckRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    try {
      while (System.currentTimeMillis() - player.lastKeyTime < player.idleTimeout) {
        Thread.sleep(400);
      }
      player.post(new IdleResetRunnable(this));
      player.idleThread = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
