/*
 * Handles a click on an APK list entry. The clicked view's tag carries the entry index, which
 * picks an Apkinfo from the Apk screen, and that entry's path is handed to AppUtils.installApk.
 */
package com.bririvex.tp;

import android.view.View;

import com.bririvex.tp.entity.Apkinfo;

import java.io.File;

import my.app.engine.utils.AppUtils;

class ApkClickListener implements View.OnClickListener {
    final Apk apk;
    ApkClickListener(Apk apk) {
        this.apk = apk;
    }

    @Override
    public void onClick(View v) {
        // Tags have the form prefix-number, so a tag like "x-3" selects index 3.
        int index = Integer.parseInt(((String) v.getTag()).split("-")[1]);
        Apkinfo info = apk.apkInfos.get(index);
        AppUtils.installApk(apk, new File(info.path));
    }
}
