/*
 * Judges the reply to a JsonPostTask: the body goes to the task's callback when it is "ok" or
 * parses as a JSON object, and an unparsable body or a network failure follows the same retry
 * rule, posting again through HttpClient.postJson with one retry fewer.
 */
package com.bririvex.tp.download;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class JsonResponseCallback
implements Callback {
    final JsonPostTask task;

    JsonResponseCallback(JsonPostTask jsonPostTask) {
        this.task = jsonPostTask;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read into memory as one string before it is checked.
        String body = response.body().string();
        try {
            // anything other than "ok" must parse as JSON
            if (!"ok".equals(body)) {
                // E.g. "{}" passes, while "[]" or "error" throws and leads to a retry.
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
    public void onFailure(Call call, IOException iOException) {
        if (this.task.retryCount > 0) {
            HttpClient.postJson(this.task.url, this.task.json, this.task.callback, this.task.retryCount - 1);
            return;
        }
        if (this.task.callback != null) {
            this.task.callback.callback(null);
        }
    }
}
