/*
 * Receives the result of the APK download started by DownloadClickListener. On success it records
 * the file path with the activity, passes the file to AppUtils.installApk and posts a
 * DismissDialogRunnable; on failure it clears the downloading flag.
 */
package com.bririvex.tp;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.AppUtils;

class DownloadCallback implements Callback {
    final DownloadClickListener parent;
    DownloadCallback(DownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void callback(Object param) {
        // A null parameter means the download failed; otherwise it is the downloaded File.
        if (param != null) {
            parent.parent.activity.onApkDownloaded(((File) param).getAbsolutePath());
            AppUtils.installApk(parent.parent.activity, ((File) param));
            // Closing the dialog is posted to the activity instead of being done inline here.
            parent.parent.activity.post(new DismissDialogRunnable(this));
        } else {
            // the download failed: OK may start it again
            parent.parent.activity.downloading = false;
        }
    }
}
