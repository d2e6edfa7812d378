/*
 * OK handler for the update dialog. It starts one APK download and shows the dialog's progress
 * bar, with a DownloadCallback for the result and a DownloadProgressCallback for progress.
 */
package com.bririvex.tp;

import android.view.View;

import com.bririvex.tp.download.HttpClient;

import my.app.engine.utils.UrlUtils;
import my.app.engine.view.Progress;

class DownloadClickListener implements View.OnClickListener {
    final UpdateDialogRunnable parent;
    DownloadClickListener(UpdateDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Start downloading the new APK.
        if (parent.activity.apkUrl != null && !parent.activity.downloading) {
            // The flag is set before the request, so further presses of OK start nothing until
            // DownloadCallback clears it after a failure.
            parent.activity.downloading = true;
            Progress progress = (Progress) parent.activity.dialogView.findViewById(R.id.pro_download);
            progress.setVisibility(View.VISIBLE);
            // The file is named by the MD5 of the URL plus ".apk", so the same URL always maps to
            // the same file name.
            HttpClient.downloadFresh(parent.activity, parent.activity.apkUrl, UrlUtils.md5(parent.activity.apkUrl) + ".apk",
                    new DownloadCallback(this), 3, new DownloadProgressCallback(this, progress));
        }
    }
}
