/*
 * Download result handler bound directly to MainActivity. A non-null File is passed to
 * AppUtils.installApk, while null means failure and clears the downloading flag so that OK can
 * start a new download.
 */
package com.bririvex.tp;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.AppUtils;

class InstallCallback implements Callback {
    final MainActivity activity;
    InstallCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object param) {
        if (param != null) {
            AppUtils.installApk(activity, ((File) param));
        } else {
            // the download failed: OK may start it again
            activity.downloading = false;
        }
    }
}
