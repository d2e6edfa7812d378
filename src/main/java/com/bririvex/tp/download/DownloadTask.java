/*
 * Starts one download attempt: run builds a new OkHttpClient and a GET request asking the server
 * to close the connection, then enqueues it so a DownloadResponseCallback, reading this task's
 * fields, handles the response on OkHttp's threads. run returns as soon as the call is queued.
 */
package com.bririvex.tp.download;

import android.content.Context;

import my.app.engine.callbacks.Callback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

final class DownloadTask
implements Runnable {
    final String url;
    final int retryCount;
    final Context context;
    final String dirPath;
    final String fileName;
    final Callback callback;
    final boolean reportProgress;
    final Callback progressCallback;
    /**
     * Bytes already in the target file; 0 means the file is recreated from scratch.
     */
    final long resumeOffset;

    DownloadTask(String url, int retryCount, Context context, String dirPath, String fileName, Callback callback, boolean reportProgress, Callback progressCallback, long resumeOffset) {
        this.url = url;
        this.retryCount = retryCount;
        this.context = context;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.callback = callback;
        this.reportProgress = reportProgress;
        this.progressCallback = progressCallback;
        this.resumeOffset = resumeOffset;
    }

    @Override
    public void run() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(this.url).header("connection", "close").build();
            Call call = client.newCall(request);
            call.enqueue(new DownloadResponseCallback(this));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Only errors raised while building or queuing the request, such as a malformed URL,
            // land here; the callback then gets null with no retry.
            if (this.callback != null) {
                this.callback.callback(null);
            }
        }
    }
}
