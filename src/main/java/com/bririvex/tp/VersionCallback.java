/*
 * Handles the app version reply. It stores the APK url and the update text on the activity, then
 * shows the update dialog when the reported version code is higher than the installed one.
 */
package com.bririvex.tp;

import com.alibaba.fastjson.JSONObject;

import my.app.engine.callbacks.Callback;

class VersionCallback implements Callback {
    final MainActivity activity;
    VersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object param) {
        if (param != null) {
            JSONObject pm = JSONObject.parseObject((String) param);
            // fastjson's getIntValue yields 0 for a missing key, so such a reply cannot beat any
            // positive installed version code.
            int newVersion = pm.getIntValue("version");
            activity.apkUrl = pm.getString("url");
            activity.updateInfo = pm.getString("info");
            if (newVersion > activity.getVersionCode()) {
                activity.showUpdateDialog();
            }
        }
    }
}
