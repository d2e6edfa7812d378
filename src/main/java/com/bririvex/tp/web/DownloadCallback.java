package com.bririvex.tp.web;

import android.content.Context;

import java.io.File;

import my.app.engine.event.Callback;
import my.app.engine.utils.AppUtils;

class DownloadCallback implements Callback {
    final MyReceiver receiver;
    final Context context;

    DownloadCallback(MyReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    public void callback(Object result) {
        if (result != null) {
            File f = (File) result;
            String packageName = this.receiver.getPackageNameFromApk(this.context, f.getAbsolutePath());
            AppInstallOrUnInstallReceiver.files.put(packageName, f.getAbsolutePath());
            AppUtils.installPackage(this.context, f);
        }
    }
}
