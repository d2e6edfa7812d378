/*
 * Refreshes the speed label while the loading view is visible. It shows the stream's TCP speed
 * and, when a task manager exists, the download task's speed, as "A/s:B/s".
 */
package bridenia;

import android.view.View;
import android.widget.TextView;

import com.bririvex.tp.R;

class SpeedUpdateRunnable implements Runnable {
  final XLVideoPlayer player;

  SpeedUpdateRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    TextView tv = (TextView)player.findViewById(R.id.s);
    tv.setText(new StringBuilder().append(XLVideoPlayer.formatSize(player.videoView.getTcpSpeed())).append("/s").append(":").append(player.taskManager == null ? "" : new StringBuilder().append(XLVideoPlayer.formatSize(player.taskManager.getTaskInfo(player.taskId).mDownloadSpeed)).append("/s").toString()).toString());
    // The loop stops once loading is hidden, and ShowLoadingRunnable posts it again.
    if (player.findViewById(R.id.loading).getVisibility() == View.VISIBLE)
      player.postDelayed(player.speedRunnable, 1000);
  }
}
