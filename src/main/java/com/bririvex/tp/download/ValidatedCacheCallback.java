/*
 * Checks a file fetched by HttpClient.downloadWithView with FileUtils.isValidFile; an accepted
 * file goes to the caller's callback and its view is asked to redraw, while a null result or a
 * rejected file, which is deleted, starts downloadDefault with one retry fewer.
 */
package com.bririvex.tp.download;

import android.content.Context;
import android.view.View;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.FileUtils;

final class ValidatedCacheCallback
implements Callback {
    final Context context;
    final String url;
    final String fileName;
    final int retryCount;
    final boolean reportProgress;
    final Callback callback;
    final View view;

    ValidatedCacheCallback(Context context, String url, String fileName, int retryCount, boolean reportProgress, Callback callback, View view) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.retryCount = retryCount;
        this.reportProgress = reportProgress;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void callback(Object object) {
        if (object == null) {
            // This object becomes the next round's callback and downloadDefault passes no view, so
            // only the first wrapper, which holds the view, redraws it once the nested checks
            // accept a file.
            HttpClient.downloadDefault(this.context, this.url, this.fileName, this, this.retryCount - 1, this.reportProgress);
            return;
        }
        File file = (File)object;
        if (FileUtils.isValidFile(file.getAbsolutePath())) {
            if (this.callback != null) {
                this.callback.callback(object);
            }
            if (this.view != null) {
                this.view.postInvalidate();
            }
            return;
        }
        file.delete();
        HttpClient.downloadDefault(this.context, this.url, this.fileName, this, this.retryCount - 1, this.reportProgress);
    }
}
