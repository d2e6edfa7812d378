package com.bririvex.tp.download;

import a.av;
import a.g;
import a.h;

import java.io.IOException;

import org.json.JSONObject;

class JsonResponseCallback
implements h {
    final JsonPostTask task;

    JsonResponseCallback(JsonPostTask jsonPostTask) {
        this.task = jsonPostTask;
    }

    @Override
    public void a(g call, av response) {
        // Reads the whole body as a string before any check.
        String body = response.e().e();
        try {
            // anything other than "ok" must parse as JSON
            if (!"ok".equals(body)) {
                new JSONObject(body);
            }
            if (this.task.callback != null) {
                this.task.callback.callback(body);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Retries with one fewer attempt while attempts remain, otherwise reports null.
            if (this.task.retryCount > 0) {
                HttpClient.postJson(this.task.url, this.task.json, this.task.callback, this.task.retryCount - 1);
            } else if (this.task.callback != null) {
                this.task.callback.callback(null);
            }
            return;
        }
        response.close();
    }

    @Override
    public void a(g call, IOException iOException) {
        // On network failure retries while attempts remain, otherwise reports null.
        if (this.task.retryCount > 0) {
            HttpClient.postJson(this.task.url, this.task.json, this.task.callback, this.task.retryCount - 1);
            return;
        }
        if (this.task.callback != null) {
            this.task.callback.callback(null);
        }
    }
}
