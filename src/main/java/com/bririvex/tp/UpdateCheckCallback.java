/*
 * Handles the reply to a web-content version check. It parses the JSON for version and url,
 * compares the version with the one stored under "ver", and downloads the archive as raw.zip to an
 * UpdateZipCallback when the version is newer or none is stored.
 */
package com.bririvex.tp;

import com.alibaba.fastjson.JSONObject;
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
            JSONObject pm = JSONObject.parseObject((String) param);
            final String version = pm.getString("version");
            String url = pm.getString("url");

            // Check if an update is necessary.
            String storedVersion = LogUtils.getString(activity, "ver");
            // Both versions are parsed as integers: stored "3" and received "4" start a download,
            // while "4" and "4" do not. Text that is not a number throws NumberFormatException.
            if (storedVersion == null || Integer.parseInt(storedVersion) < Integer.parseInt(version)) {
                // Download the new Web scripts.
                HttpClient.downloadCached(activity, url, "raw.zip", new UpdateZipCallback(this, version), 3, false);
            }
        }
    }
}
