/*
 * Progress handler bound directly to MainActivity. Each Long progress value is wrapped in a
 * ProgressRunnable and posted to the activity, which then updates the given Progress view.
 */
package com.bririvex.tp;

import my.app.engine.callbacks.Callback;
import my.app.engine.view.Progress;

class ProgressCallback implements Callback {
    final MainActivity activity;
    final Progress progress;
    ProgressCallback(MainActivity activity, Progress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void callback(Object param) {
        long progressValue = (Long) param;
        activity.post(new ProgressRunnable(this, progressValue));
    }
}
