package bridenia;

import com.xunlei.downloadlib.XlInit;

/**
 * Plays a new URL. Callers set sourceUrl to it first, and a URL that needs a download task
 * initialises the Xunlei SDK and task manager.
 */
class StartPlayRunnable implements Runnable {
  final XLVideoPlayer player;
  final String url;

  StartPlayRunnable(XLVideoPlayer player, String url) {
    this.player = player;
    this.url = url;
  }
  public void run() {
    if (player.needsDownloadTask(player.sourceUrl)) {
      XlInit.init(player);
      player.taskManager = XLTaskManager.getInstance(player);
    }
    player.openUrl(url);
  }
}
