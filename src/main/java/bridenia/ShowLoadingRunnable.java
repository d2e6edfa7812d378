/*
 * Resets the loading progress to 0, shows the loading view and starts speedRunnable. Its updates
 * continue while that view stays visible.
 */
package bridenia;

import android.view.View;

import com.bririvex.tp.R;

class ShowLoadingRunnable implements Runnable {
  final XLVideoPlayer player;

  ShowLoadingRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    player.loadingProgress.setProgress(0);
    player.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    player.post(player.speedRunnable);
  }
}
