/*
 * Keeps at most one Activity in a static field: storing a new one finishes the previous one first,
 * and finishActivity finishes and forgets it.
 */
package com.bririvex.tp.activity;

import android.app.Activity;

public class ActivityHelper {
    private static Activity activity;

    public static void finishActivity() {
        if (activity != null) {
            try {
                activity.finish();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // The reference is dropped even when finish threw, since that error is only logged.
            activity = null;
        }
    }

    public static void replaceActivity(Activity activity) {
        if (ActivityHelper.activity != null) {
            try {
                ActivityHelper.activity.finish();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            ActivityHelper.activity = null;
        }
        ActivityHelper.activity = activity;
    }
}
