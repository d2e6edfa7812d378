/*
 * Checks a file fetched by HttpClient.downloadVerified and passes it on only when
 * FileUtils.isVerifiedFile accepts it; a null result or a rejected file, which is deleted, starts
 * downloadVerified again with one retry fewer.
 */
package com.bririvex.tp.download;

import android.content.Context;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.FileUtils;

final class CacheCallback
implements Callback {
    final Context context;
    final String url;
    final String fileName;
    final int retryCount;
    final boolean reportProgress;
    final Callback callback;

    CacheCallback(Context context, String url, String fileName, int retryCount, boolean reportProgress, Callback callback) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.retryCount = retryCount;
        this.reportProgress = reportProgress;
        this.callback = callback;
    }

    @Override
    public void callback(Object object) {
        if (object == null) {
            // This object is passed as the next callback, so wrappers nest: with retryCount 2, A
            // fails and wraps into B at 1, which wraps into C at 0; a file C accepts is checked
            // again by B and A before reaching the caller.
            HttpClient.downloadVerified(this.context, this.url, this.fileName, this, this.retryCount - 1, this.reportProgress);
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
        HttpClient.downloadVerified(this.context, this.url, this.fileName, this, this.retryCount - 1, this.reportProgress);
    }
}
