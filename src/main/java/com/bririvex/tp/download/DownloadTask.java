package com.bririvex.tp.download;

import a.al;
import a.as;
import a.g;

import android.content.Context;

import my.app.engine.callbacks.Callback;

/**
 * One download attempt; the response callback schedules any retry or resume.
 */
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
            // A new client per attempt, so no connections are shared between tasks.
            al client = new al();
            as request = new as().a(this.url).b("connection", "close").a();
            g call = client.a(request);
            // Asynchronous; this worker thread returns at once and the result arrives on the
            // client's own thread.
            call.a(new DownloadResponseCallback(this));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            if (this.callback != null) {
                this.callback.callback(null);
            }
        }
    }
}
