package com.bririvex.tp;

import com.a.a.e_2;

import my.app.engine.callbacks.Callback;

class VersionCallback implements Callback {
    final MainActivity activity;
    VersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object param) {
        if (param != null) {
            e_2 pm = e_2.b((String) param);
            int newVersion = pm.e("version");
            activity.apkUrl = pm.f("url");
            activity.extraUrl = pm.f("info");
            if (newVersion > activity.getVersionCode()) {
                activity.scheduleCleanup();
            }
        }
    }
}
