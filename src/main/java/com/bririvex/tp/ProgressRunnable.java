/*
 * Applies one progress value to the dialog's Progress view and closes the dialog once the value
 * reaches 100, restoring the saved focus area.
 */
package com.bririvex.tp;

class ProgressRunnable implements Runnable {
    final ProgressCallback parent;
    final long progressValue;
    ProgressRunnable(ProgressCallback parent, long progressValue) {
        this.parent = parent;
        this.progressValue = progressValue;
    }

    @Override
    public void run() {
        // Once the dialog is gone, late progress reports touch no view.
        if (parent.activity.dialogView != null) {
            parent.progress.setProgress(progressValue);
            // A value of 100 or more counts as done: 100 closes the dialog, while 99 only moves
            // the bar.
            if (progressValue >= 100) {
                parent.activity.tabLayout.removeView(parent.activity.dialogView);
                parent.activity.dialogView = null;
                // Restore focus status.
                parent.activity.focusArea = parent.activity.previousFocus;
            }
        }
    }
}
