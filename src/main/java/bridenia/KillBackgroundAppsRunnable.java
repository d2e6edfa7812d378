package bridenia;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Kills background processes of packages without "com.bririvex.tp" in their name. These are processes
 * whose importance is greater than 300 (IMPORTANCE_SERVICE), meaning less important ones.
 */
class KillBackgroundAppsRunnable implements Runnable {
  final XLVideoPlayer player;

  KillBackgroundAppsRunnable(XLVideoPlayer player) {
    this.player = player;
  }
  public void run() {
    ActivityManager am = (ActivityManager)player.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo proc : procs) {
      if (proc.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
        for (String pkg : proc.pkgList) {
          if (pkg.indexOf("com.bririvex.tp") < 0)
            am.killBackgroundProcesses(pkg);
        }
      }
    }
  }
}
