/*
 * Posted after a successful download to close the update dialog. It reaches MainActivity through
 * DownloadCallback, DownloadClickListener and UpdateDialogRunnable.
 */
package com.bririvex.tp;

class DismissDialogRunnable implements Runnable {
    final DownloadCallback parent;
    DismissDialogRunnable(DownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // This does nothing when the dialog is already gone, for example after Cancel or after a
        // progress of 100 closed it.
        if (parent.parent.parent.activity.dialogView != null) {
            // Remove the progress dialog after download finished.
            parent.parent.parent.activity.tabLayout.removeView(parent.parent.parent.activity.dialogView);
            parent.parent.parent.activity.dialogView = null;
            parent.parent.parent.activity.focusArea = parent.parent.parent.activity.previousFocus;
        }
    }
}
