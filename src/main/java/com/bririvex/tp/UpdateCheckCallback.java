package com.bririvex.tp;

import com.a.a.e_2;
import com.bririvex.tp.download.HttpClient;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.LogUtils;

class UpdateCheckCallback implements Callback {
    final MainActivity activity;
    UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object param) {
        if (param != null) {
            e_2 pm = e_2.b((String) param);
            final String version = pm.f("version");
            String url = pm.f("url");

            // Check if an update is necessary.
            String storedVersion = LogUtils.getString(activity, "ver");
            if (storedVersion == null || Integer.parseInt(storedVersion) < Integer.parseInt(version)) {
                // Download the new Web scripts.
                HttpClient.downloadCached(activity, url, "raw.zip", new UpdateZipCallback(this, version), 3, false);
            }
        }
    }
}
