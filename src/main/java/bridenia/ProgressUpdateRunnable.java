package bridenia;

class ProgressUpdateRunnable implements Runnable {
  final XLVideoPlayer player;

  ProgressUpdateRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  /**
   * Repeats every second while overlayShown is set. Clearing the flag stops the loop after the
   * next run.
   */
  public void run() {
    player.updateProgressUi();
    if (player.overlayShown)
      player.postDelayed(player.progressRunnable, 1000);
  }
}
