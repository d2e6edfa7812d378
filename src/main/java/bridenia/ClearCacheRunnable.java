/*
 * Passes the download directory from StoragePaths.getSpDir() to XLVideoPlayer.deleteRecursive.
 */
package bridenia;

import java.io.File;

import my.app.engine.c.StoragePaths;

final class ClearCacheRunnable implements Runnable {
  public void run() {
    XLVideoPlayer.deleteRecursive(new File(StoragePaths.getSpDir()));
  }
}
