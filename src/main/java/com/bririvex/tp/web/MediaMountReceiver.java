package com.bririvex.tp.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import my.app.engine.c.StoragePaths;

class MediaMountReceiver extends BroadcastReceiver {
    final HttpSer server;

    MediaMountReceiver(HttpSer server) {
        this.server = server;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals("android.intent.action.MEDIA_EJECT")) {
            if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                StoragePaths.usbPath = intent.getDataString().substring("file://".length());
                this.server.log(StoragePaths.usbPath);
            }
        }

    }
}
