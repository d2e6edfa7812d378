package com.bririvex.tp.download;

import a.ak;
import a.al;
import a.as;
import a.at;
import a.g;

import my.app.engine.callbacks.Callback;

/**
 * Posts the JSON body as UTF-8 application/json; the result goes to the callback via
 * JsonResponseCallback.
 */
final class JsonPostTask
implements Runnable {
    final String url;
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
        // Prints the URL and body to standard output on every attempt.
        System.out.println(this.url + this.json);
        al client = new al();
        ak mediaType = ak.a("application/json; charset=utf-8");
        at body = at.a(mediaType, this.json);
        as request = new as().a(this.url).a(body).a();
        // Asynchronous; exceptions from building the request propagate to the executor thread.
        g call = client.a(request);
        call.a(new JsonResponseCallback(this));
    }
}
