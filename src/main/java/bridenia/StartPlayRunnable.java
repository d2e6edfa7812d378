package bridenia;

import com.xunlei.downloadlib.XlInit;

/**
 * Plays a new URL. The SDK init depends on sourceUrl, not on the url that is opened.
 */
class StartPlayRunnable implements Runnable {
  final XLVideoPlayer player;
  final String url;

  StartPlayRunnable(XLVideoPlayer paramXLVideoPlayer, String paramString) {
    player = paramXLVideoPlayer;
    url = paramString;
  }
  public void run() {
    if (player.isRemoteUrl(player.sourceUrl) == true) {
      XlInit.init(player);
    }
    player.openUrl(url);
  }
}
