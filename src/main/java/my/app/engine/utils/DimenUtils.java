package my.app.engine.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import my.app.engine.c.StoragePaths;

public class DimenUtils {

    private static int screenWidthPixels = 0; // screen
    private static int screenHeightPixels = 0;
    private static int heightPixels = 0;

    // 按屏幕高度与设计高度的比例缩放
    public static int scaleY(int height) {
        // Multiplies before dividing to keep precision, and integer division truncates. For
        // example, 1080 * 100 / 720 = 150. The result is 0 until initScreenSize has run.
        return screenHeightPixels * height / StoragePaths.screenHeight;
    }

    // 按屏幕宽度与设计宽度的比例缩放
    public static int scaleX(int width) {
        return screenWidthPixels * width / StoragePaths.screenWidth;
    }


    /**
     * Must be called before scaleX, scaleY or scale give non-zero results.
     */
    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPixels = dm.widthPixels;
        screenHeightPixels = dm.heightPixels;
        heightPixels = dm.heightPixels;
    }

    public static int scale(int size) {
        // Uses the width ratio for both directions.
        return scaleX(size);
    }

}
