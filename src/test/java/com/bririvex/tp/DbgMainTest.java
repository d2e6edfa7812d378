package com.bririvex.tp;

import static android.view.KeyEvent.*;
import android.content.Intent;
import android.widget.TextView;
import com.bririvex.tp.web.HttpSer;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgMainTest {
    @Test
    public void dbg() throws Exception {
        TestHost.startBackend();
        try (ServerSocket s = new ServerSocket(0)) { HttpSer.port = s.getLocalPort(); }
        MainActivity main = TestHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TestHost.idle(300);
        android.view.View p1 = (android.view.View) main.pagerAdapter.getViewAt(0);
        TextView code = (TextView) p1.findViewById(R.id.text);
        int[] keys = {KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER};
        for (int k : keys) {
            Thread.sleep(270);
            System.out.println("DBG before key " + k + " focus=" + main.getCurrentFocus() + " area=" + main.focusArea + " top=" + TestHost.top());
            android.view.View dv = main.getWindow().getDecorView();
            System.out.println("DBG decorfocus=" + dv.findFocus() + " hasFocus=" + dv.hasFocus() + " super=" + main.getWindow().superDispatchKeyEvent(new android.view.KeyEvent(ACTION_DOWN, 99)));
            long t0 = System.currentTimeMillis();
            boolean r = main.dispatchKeyEvent(new android.view.KeyEvent(ACTION_DOWN, k));
            System.out.println("DBG dispatched " + r + " lastKeyTime-t0=" + (main.lastKeyTime - t0) + " t0=" + t0 + " real=" + java.time.Instant.now().toEpochMilli());
            main.dispatchKeyEvent(new android.view.KeyEvent(ACTION_UP, k));
            TestHost.idle(100);
            System.out.println("DBG after key " + k + " area=" + main.focusArea + " cur=" + HomeScreenTest.get(p1, "current") + " text=" + code.getText());
        }
        TestHost.stop();
    }
}
