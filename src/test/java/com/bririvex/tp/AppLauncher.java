package com.bririvex.tp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.bririvex.tp.web.HttpSer;

/**
 * The start (not part of the suite): runs the app under Robolectric as Android would, for
 * -Dseconds=N, with the backend stand-in answering from -Ddata=FOLDER. Writes the top screen to
 * target/screen.png each second. With -Dusb=FOLDER, that folder is mounted as a USB drive once the
 * phone remote runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        File data = new File(System.getProperty("data", "backend-data"));
        long seconds = Long.parseLong(System.getProperty("seconds", "30"));
        String usb = System.getProperty("usb");
        TestHost.startBackend(data.getAbsoluteFile());
        TestHost.installer();
        System.out.println("backend stand-in on 127.0.0.1:" + TestHost.backend.getPort() + " from " + data);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // a device has its own id; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        TestHost.start(launch);
        boolean printed = false;
        Activity bound = null;
        View boundFocus = null;
        // Each pass runs 1000 ms of looper clock in 50 steps of 20 ms, sleeping 20 ms per step, so
        // one pass takes about one second of wall time plus the screenshot.
        for (long s = 0; s < seconds; s++) {
            TestHost.idle(1000, 20);
            Activity top = TestHost.top();
            if (top == null) {
                System.out.println("the app closed");
                break;
            }
            // bindIme connects to whatever view has focus at the moment it is called, so it must
            // run again when the top activity or its focused view changes.
            if (top != bound || top.getWindow().getCurrentFocus() != boundFocus) {
                TestHost.bindIme();
                bound = top;
                boundFocus = top.getWindow().getCurrentFocus();
            }
            // This runs once, only after the phone remote has a port and at least one service is
            // running. The USB broadcast waits for the same moment, so the drive is also mounted
            // only once.
            if (!printed && HttpSer.port > 0 && !TestHost.services.isEmpty()) {
                System.out.println("phone remote: http://127.0.0.1:" + HttpSer.port + "/");
                printed = true;
                if (usb != null) {
                    // as the system does when a drive is plugged in
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(new File(usb).getAbsoluteFile())));
                    System.out.println("USB drive mounted: " + usb);
                }
            }
            screen(top, new File("target/screen.png"));
        }
        TestHost.stop();
    }

    /**
     * The decor is measured and laid out at exactly 1920x1080 before drawing, so every picture has
     * that size. At ARGB_8888 that is 1920*1080*4 = 8,294,400 bytes per shot.
     */
    static void screen(Activity top, File png) throws IOException {
        View decor = top.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The same file is overwritten every second; target is created if it is missing.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs whatever the forced layout and draw posted to the main looper before the next pass.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
