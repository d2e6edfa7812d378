/*
 * Cancel handler for the update dialog: it removes the dialog from the tab layout, clears the
 * reference and gives focus back to the area saved before the dialog opened.
 */
package com.bririvex.tp;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final UpdateDialogRunnable parent;
    DialogCloseListener(UpdateDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.tabLayout.removeView(parent.activity.dialogView);
        // A null dialogView is what the progress and dismiss runnables check, so they skip a
        // dialog that is already closed.
        parent.activity.dialogView = null;
        // Restore focus status.
        parent.activity.focusArea = parent.activity.previousFocus;
    }
}
