/*
 * Does the same work as ProgressRunnable for the download started from the dialog. It sets the
 * Progress view and, at 100 or more, removes the dialog and restores focus, reaching MainActivity
 * through DownloadProgressCallback, DownloadClickListener and UpdateDialogRunnable.
 */
package com.bririvex.tp;

class ProgressUpdateRunnable implements Runnable {
    final DownloadProgressCallback parent;
    final long progressValue;
    ProgressUpdateRunnable(DownloadProgressCallback parent, long progressValue) {
        this.parent = parent;
        this.progressValue = progressValue;
    }

    @Override
    public void run() {
        // Skipped when Cancel or DismissDialogRunnable has already closed the dialog.
        if (parent.parent.parent.activity.dialogView != null) {
            parent.progress.setProgress(progressValue);
            if (progressValue >= 100) {
                parent.parent.parent.activity.tabLayout.removeView(parent.parent.parent.activity.dialogView);
                parent.parent.parent.activity.dialogView = null;
                // Restore focus status.
                parent.parent.parent.activity.focusArea = parent.parent.parent.activity.previousFocus;
            }
        }
    }
}
