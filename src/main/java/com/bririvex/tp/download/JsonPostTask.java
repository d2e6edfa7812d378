/*
 * Sends one JSON POST: run prints the URL and body to standard output, posts the body as UTF-8
 * JSON with a new OkHttpClient and leaves the reply to a JsonResponseCallback, which reads this
 * task's fields to retry or report.
 */
package com.bririvex.tp.download;

import my.app.engine.callbacks.Callback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

final class JsonPostTask
implements Runnable {
    final String url;
    /**
     * Never null or empty when built by HttpClient.postJson.
     */
    final String json;
    final int retryCount;
    final Callback callback;

    JsonPostTask(String url, String json, int retryCount, Callback callback) {
        this.url = url;
        this.json = json;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        System.out.println(this.url + this.json);
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, this.json);
        Request request = new Request.Builder().url(this.url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new JsonResponseCallback(this));
    }
}
