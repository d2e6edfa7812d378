package my.app.engine.utils;

import android.content.Context;

import java.util.TimerTask;

/**
 * Uninstalls the package only if it is still installed. A run after the app is already gone does
 * nothing.
 */
final class UninstallCheckTask extends TimerTask {
    final Context context;
    final String packageName;

    UninstallCheckTask(final Context context, final String p) {
        this.context = context;
        this.packageName = p;
    }

    @Override
    public void run() {
        if (AppUtils.getInstalledPackageInfo(this.context, this.packageName) != null) {
            AppUtils.uninstallAppQuiet(this.context, this.packageName);
        }
    }
}
