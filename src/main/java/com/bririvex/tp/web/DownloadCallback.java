package com.bririvex.tp.web;

import android.content.Context;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.AppInstallOrUnInstallReceiver;
import my.app.engine.utils.AppUtils;

class DownloadCallback implements Callback {
    final Context context;

    DownloadCallback(Context context) {
        this.context = context;
    }

    public void callback(Object result) {
        if (result != null) {
            File f = (File) result;
            String packageName = AppUtils.getArchivePackageName(this.context, f.getAbsolutePath());
            AppInstallOrUnInstallReceiver.files.put(packageName, f.getAbsolutePath());
            AppUtils.installApk(this.context, f);
        }
    }
}
