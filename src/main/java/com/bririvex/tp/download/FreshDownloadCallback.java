/*
 * Checks a file fetched by HttpClient.downloadFresh with FileUtils.isVerifiedFile and passes it to
 * the caller's callback only when it passes; a null result or a rejected file, which is deleted,
 * calls downloadFresh again with one retry fewer.
 */
package com.bririvex.tp.download;

import android.content.Context;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.FileUtils;

final class FreshDownloadCallback
implements Callback {
    final Context context;
    final String url;
    final String fileName;
    final int retryCount;
    final Callback progressCallback;
    final Callback callback;

    FreshDownloadCallback(Context context, String url, String fileName, int retryCount, Callback progressCallback, Callback callback) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.retryCount = retryCount;
        this.progressCallback = progressCallback;
        this.callback = callback;
    }

    @Override
    public void callback(Object object) {
        if (object == null) {
            // The caller's callback, not this object, goes to the next round, so wrappers do not
            // nest; e.g. from retryCount 1 two failures lead to downloadFresh at -1, which gives
            // the caller null.
            HttpClient.downloadFresh(this.context, this.url, this.fileName, this.callback, this.retryCount - 1, this.progressCallback);
            return;
        }
        File file = (File)object;
        if (FileUtils.isVerifiedFile(file.getAbsolutePath())) {
            if (this.callback != null) {
                this.callback.callback(object);
            }
            return;
        }
        file.delete();
        HttpClient.downloadFresh(this.context, this.url, this.fileName, this.callback, this.retryCount - 1, this.progressCallback);
    }
}
