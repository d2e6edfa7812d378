/*
 * Streams an HTTP response body into a file for a DownloadTask, reporting progress either as
 * messages posted to the main thread or as numbers to a progress callback, and ends by passing the
 * File or null to the task's callback. On an error it resumes, completes or retries by queuing a
 * new DownloadTask through HttpClient.enqueueDownload with one retry fewer, so each attempt gets
 * its own instance of this class.
 */
package com.bririvex.tp.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadResponseCallback
implements Callback {
    final DownloadTask task;
    /**
     * Body length from the response; stays 0 if onFailure runs before any response.
     */
    long totalBytes;
    /**
     * Absolute position in the file, counting the resumed part, so percents and resume offsets
     * refer to the whole file.
     */
    long downloadedBytes;

    DownloadResponseCallback(DownloadTask downloadTask) {
        this.task = downloadTask;
        this.totalBytes = 0L;
        this.downloadedBytes = 0L;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        this.downloadedBytes = this.task.resumeOffset;
        File file = new File(this.task.dirPath, this.task.fileName);
        // A fresh start replaces any old file with an empty one; a resumed one keeps the partial
        // file.
        if (this.downloadedBytes == 0L) {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        }
        byte[] buffer = new byte[2048];
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            long lastPercent = 0L;
            // a resumed download appends to the part already on disk
            fileOutputStream = new FileOutputStream(file, this.downloadedBytes > 0L);
            // Content length; -1 when unknown, and then no percent is reported.
            this.totalBytes = response.body().contentLength();
            bufferedInputStream = new BufferedInputStream(response.body().byteStream());
            if (this.downloadedBytes > 0L) {
                // Skips bytes already on disk, as this request carries no range header and the
                // body starts at byte 0. One skip call may pass over fewer bytes than asked.
                long left = this.downloadedBytes;
                long skipped;
                while (left > 0L && (skipped = bufferedInputStream.skip(left)) > 0L) {
                    left -= skipped;
                }
            }
            while (true) {
                int read;
                if ((read = bufferedInputStream.read(buffer)) == -1) break;
                this.downloadedBytes += read;
                fileOutputStream.write(buffer, 0, read);
                // With no known length the bytes are still written but no progress goes out.
                if (this.totalBytes <= 0L) continue;
                if (this.task.reportProgress) {
                    // Integer percent, e.g. 150 of 1000 bytes gives 15; only multiples of 10 are
                    // posted, once each, and a read that jumps from 9% to 11% posts nothing for
                    // 10.
                    long percent = this.downloadedBytes * 100L / this.totalBytes;
                    if (lastPercent != percent && percent % 10L == 0L) {
                        HttpClient.postToMain(this.task.context, "\u5df2\u4e0b\u8f7d:" + percent + "%");
                        lastPercent = percent;
                    }
                    continue;
                }
                // Without message reporting, a set progress callback gets each new even percent,
                // e.g. 2, 4, 6, as a long.
                if (this.task.progressCallback != null) {
                    long percent = this.downloadedBytes * 100L / this.totalBytes;
                    if (lastPercent == percent) continue;
                    if (percent % 2L != 0L) continue;
                    this.task.progressCallback.callback(percent);
                    lastPercent = percent;
                }
            }
            fileOutputStream.flush();
            // Success hands the finished File to the task's callback.
            if (this.task.callback != null) {
                this.task.callback.callback(file);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // A partial body with retries left resumes from the bytes written, e.g. 400 of 1000
            // resumes at 400; a body fully written before the error still counts as done.
            if (this.downloadedBytes > 0L && this.downloadedBytes < this.totalBytes && this.task.retryCount > 0) {
                HttpClient.enqueueDownload(this.task.context, this.task.url, this.task.dirPath, this.task.fileName, this.task.callback, this.task.retryCount - 1, this.task.reportProgress, this.downloadedBytes, this.task.progressCallback);
            } else if (this.downloadedBytes > 0L && this.downloadedBytes == this.totalBytes && this.task.callback != null) {
                this.task.callback.callback(file);
            } else {
                // Any other failure (nothing new read, length unknown, no retry left) is retried
                // or reported as a network failure is.
                this.onFailure(call, new IOException(exception));
            }
        }
        finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // The response is closed here on every path, after both streams.
                response.close();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // A failure retries from the offset reached so far: resumeOffset when no body was read,
        // else the bytes written to the file.
        if (this.task.retryCount > 0) {
            HttpClient.enqueueDownload(this.task.context, this.task.url, this.task.dirPath, this.task.fileName, this.task.callback, this.task.retryCount - 1, this.task.reportProgress, this.downloadedBytes, this.task.progressCallback);
            return;
        }
        if (this.task.callback != null) {
            this.task.callback.callback(null);
        }
    }
}
