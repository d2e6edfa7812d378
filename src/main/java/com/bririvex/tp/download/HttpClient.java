/*
 * Static entry points for downloads and JSON posts, all run on one lazily made pool. Each download
 * queues a DownloadTask whose response callback retries network errors with one retry fewer, and
 * downloadFresh, downloadVerified and downloadWithView also wrap the caller's callback in a
 * checker that deletes a bad file and starts another round, again with one retry fewer. Files go
 * to the sp directory of StoragePaths, except for downloadWithView and downloadDefault, which use
 * its pic directory.
 */
package com.bririvex.tp.download;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import my.app.engine.callbacks.Callback;
import my.app.engine.c.StoragePaths;
import my.app.engine.utils.FileUtils;

public class HttpClient {
    private static ThreadPoolExecutor executor;
    private static BlockingQueue<Runnable> taskQueue;
    public static Handler mainHandler;

    private static void initExecutor() {
        if (executor == null) {
            taskQueue = new ArrayBlockingQueue<Runnable>(3000);
            // Three threads at most; up to 3000 tasks wait in taskQueue, and when it is full the
            // oldest waiting task is dropped to make room.
            executor = new ThreadPoolExecutor(3, 3, 120000L, TimeUnit.MILLISECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    public static void enqueueDownload(Context context, String url, String dirPath, String fileName, Callback callback, int retryCount, boolean reportProgress, long resumeOffset, Callback progressCallback) {
        // A negative retry count queues nothing and calls nothing.
        if (retryCount >= 0) {
            Build.MODEL.toLowerCase();
            HttpClient.initExecutor();
            executor.execute(new DownloadTask(url, retryCount, context, dirPath, fileName, callback, reportProgress, progressCallback, resumeOffset));
        }
    }

    public static void downloadFresh(Context context, String url, String fileName, Callback callback, int retryCount, Callback progressCallback) {
        if (retryCount >= 0) {
            Build.MODEL.toLowerCase();
            // Any file from an earlier run is deleted first, so this always downloads; progress
            // goes to progressCallback, as message reporting is off.
            File file = new File(StoragePaths.getSpDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
            FreshDownloadCallback freshDownloadCallback = new FreshDownloadCallback(context, url, fileName, retryCount, progressCallback, callback);
            HttpClient.enqueueDownload(context, url, StoragePaths.getSpDir(), fileName, freshDownloadCallback, retryCount, false, 0L, progressCallback);
        } else if (callback != null) {
            // no retry left: the download failed
            callback.callback(null);
        }
    }

    public static void downloadCached(Context context, String url, String fileName, Callback callback, int retryCount, boolean reportProgress) {
        // No file check or delete: the file is rewritten from byte 0, and only network failures
        // are retried.
        HttpClient.enqueueDownload(context, url, StoragePaths.getSpDir(), fileName, callback, retryCount, reportProgress, 0L, null);
    }

    public static void downloadWithView(Context context, String url, String fileName, Callback callback, int retryCount, boolean reportProgress, View view) {
        if (retryCount >= 0) {
            Build.MODEL.toLowerCase();
            File file = new File(StoragePaths.getPicDir(), fileName);
            if (file.exists()) {
                // A file already on disk that FileUtils.isValidFile accepts is returned at once
                // without a download; postInvalidate lets the view redraw from any thread.
                if (FileUtils.isValidFile(file.getAbsolutePath())) {
                    if (callback != null) {
                        callback.callback(file);
                    }
                    if (view != null) {
                        view.postInvalidate();
                    }
                    return;
                }
                file.delete();
            }
            ValidatedCacheCallback validatedCacheCallback = new ValidatedCacheCallback(context, url, fileName, retryCount, reportProgress, callback, view);
            HttpClient.enqueueDownload(context, url, StoragePaths.getPicDir(), fileName, validatedCacheCallback, retryCount, reportProgress, 0L, null);
        }
    }

    public static void postJson(String url, String json, Callback callback, int retryCount) {
        if (retryCount >= 0) {
            String model = Build.MODEL.toLowerCase();
            String body = json;
            if (json == null || json.length() == 0) {
                // An empty or null body is replaced by the lower-cased device model, e.g. model
                // "abc" gives {"model":"abc"}.
                body = "{\"model\":\"" + model + "\"}";
            }
            HttpClient.initExecutor();
            executor.execute(new JsonPostTask(url, body, retryCount, callback));
        }
    }

    static void postToMain(Context context, String message) {
        // The handler is made once, on the looper of the first context passed, and reused.
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        mainHandler.post(new MessageTask(context, message));
    }

    public static void downloadDefault(Context context, String url, String fileName, Callback callback, int retryCount, boolean reportProgress) {
        HttpClient.downloadWithView(context, url, fileName, callback, retryCount, reportProgress, null);
    }

    public static void downloadVerified(Context context, String url, String fileName, Callback callback, int retryCount, boolean reportProgress) {
        if (retryCount >= 0) {
            Build.MODEL.toLowerCase();
            File file = new File(StoragePaths.getSpDir(), fileName);
            if (file.exists()) {
                // Same shape as downloadWithView, but in the sp directory and checked with
                // FileUtils.isVerifiedFile.
                if (FileUtils.isVerifiedFile(file.getAbsolutePath())) {
                    if (callback != null) {
                        callback.callback(file);
                    }
                    return;
                }
                file.delete();
            }
            CacheCallback cacheCallback = new CacheCallback(context, url, fileName, retryCount, reportProgress, callback);
            HttpClient.enqueueDownload(context, url, StoragePaths.getSpDir(), fileName, cacheCallback, retryCount, reportProgress, 0L, null);
        }
    }
}
