/*
 * Gets a local play URL for the download task from the task manager and plays it, stopping any
 * current playback first. When no URL results, it shows a toast and closes the player.
 */
package bridenia;

import my.app.engine.c.StoragePaths;

class ResolvePlayUrlRunnable implements Runnable {
  final XLVideoPlayer player;

  ResolvePlayUrlRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    // With taskId 0 or no task manager, localPlayUrl is not set here and keeps its earlier value.
    if (player.taskId != 0L && player.taskManager != null)
      player.localPlayUrl = player.taskManager.getLocalPlayUrl(StoragePaths.getSpDir(), player.fileName);
    else if (player.videoType.equals("live"))
      ;
    if (player.localPlayUrl == null) {
      player.showToast("\u6ca1\u6709\u64ad\u653e\u5730\u5740");
      player.finish();
    } else if (player.localPlayUrl != null) {
      if (player.videoView.isPlaying()) {
        player.videoView.stopPlayback();
      }
      player.videoView.setVideoPath(player.localPlayUrl);
      player.videoView.start();
    }
  }
}
