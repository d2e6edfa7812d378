/*
 * Forwards each download progress report to the activity as a posted ProgressUpdateRunnable, which
 * updates the dialog's Progress view.
 */
package com.bririvex.tp;

import my.app.engine.callbacks.Callback;
import my.app.engine.view.Progress;

class DownloadProgressCallback implements Callback {
    final DownloadClickListener parent;
    final Progress progress;
    DownloadProgressCallback(DownloadClickListener parent, Progress progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void callback(Object param) {
        // The parameter must be a Long; any other type throws ClassCastException, and null throws
        // when it is unboxed.
        long progressValue = (Long) param;
        parent.parent.activity.post(new ProgressUpdateRunnable(this, progressValue));
    }
}
