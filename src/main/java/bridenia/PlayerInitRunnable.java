/*
 * Does first-time playback setup. It initialises the Xunlei SDK and task manager only when
 * needsDownloadTask accepts sourceUrl, then loads the ijkplayer native libraries and opens
 * sourceUrl.
 */
package bridenia;

import com.xunlei.downloadlib.XlInit;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class PlayerInitRunnable implements Runnable {
  final XLVideoPlayer player;

  PlayerInitRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    if (this.player.needsDownloadTask(this.player.sourceUrl)) {
      XlInit.init(this.player.getApplicationContext());
      this.player.taskManager = XLTaskManager.getInstance(player);
    }
    // The native libraries must be loaded before openUrl creates an ijk player.
    IjkMediaPlayer.loadLibrariesOnce(null);
    IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    this.player.openUrl(this.player.sourceUrl);
  }
}
