/*
 * Builds and shows the update dialog on MainActivity. It saves the current focus area, inflates
 * the dialog and fills in the update text. It then wires OK to DownloadClickListener and Cancel to
 * DialogCloseListener and adds the dialog, centered, to the tab layout.
 */
package com.bririvex.tp;

import android.widget.TextView;

import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;

class UpdateDialogRunnable implements Runnable {
    final MainActivity activity;
    UpdateDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Saved first so that each close path can set focusArea back to it.
        activity.previousFocus = activity.focusArea;
        activity.dialogView = LayoutInflation.inflate(activity, R.layout.dialog);
        TextView text = (TextView) activity.dialogView.findViewById(R.id.dialog_txt);
        if (activity.updateInfo != null) {
            // The update text carries literal backslash-n pairs, which are turned into real line
            // breaks here.
            text.setText(activity.updateInfo.replaceAll("\\\\n", "\n"));
        }

        activity.dialogView.findViewById(R.id.btn_ok).setOnClickListener(new DownloadClickListener(this));
        activity.dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCloseListener(this));
        // The dialog is centered: on a 1920-wide screen the x offset is (1920 - 600) / 2 = 660,
        // and the 600 by 800 box goes through the scaled factory.
        activity.tabLayout.addView(activity.dialogView, LayoutParamsFactory.createScaledRelativeParams(
                (StoragePaths.screenWidth - 600) / 2, (StoragePaths.screenHeight - 800) / 2, 600, 800, true));
        // focusArea stays 1 while the dialog is shown; the closers restore previousFocus.
        activity.focusArea = 1;
    }
}
