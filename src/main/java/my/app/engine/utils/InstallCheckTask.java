package my.app.engine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.TimerTask;

/**
 * Runs on a Timer thread. If the installed version code still equals the one recorded before the
 * adb install, it falls back to the system installer. A package that was never installed compares
 * as 0 against 0.
 */
final class InstallCheckTask extends TimerTask {
    final Context context;
    final String packageName;
    final int versionCode;
    final File apkFile;

    InstallCheckTask(final Context context, final String p, final int v, final File apkFile) {
        this.context = context;
        this.packageName = p;
        this.versionCode = v;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        PackageInfo pi = AppUtils.getInstalledPackageInfo(this.context, this.packageName);
        int newVersion = pi == null ? 0 : pi.versionCode;
        // an unchanged version means the adb install failed: the system installer is tried instead
        if (this.versionCode == newVersion) {
            AppUtils.installApkQuiet(apkFile, this.context);
        }
    }
}
