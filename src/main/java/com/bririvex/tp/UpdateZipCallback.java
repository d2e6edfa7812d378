package com.bririvex.tp;

import com.bririvex.tp.util.ZipUtils;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.c.StoragePaths;
import my.app.engine.utils.LogUtils;

class UpdateZipCallback implements Callback {
    final UpdateCheckCallback parent;
    final String version;
    UpdateZipCallback(UpdateCheckCallback parent, String version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public void callback(Object param) {
        // A null param means the download failed; nothing is changed.
        if (param != null) {
            try {
                // Extract the downloaded archive into the Web directory.
                MainActivity.clearWebCache();
                ZipUtils.unzip(((File) param), StoragePaths.getSpDir() + "web");
                // The version is stored only after a successful unzip, so a failed one is
                // downloaded again on the next check.
                LogUtils.save(parent.activity, "ver", version);
            } catch (Exception ex) {
                ex.printStackTrace();
                // a broken archive leaves no half-extracted page: the built-in one is served
                MainActivity.clearWebCache();
            }
        }
    }
}
