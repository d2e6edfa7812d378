package com.bririvex.tp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bririvex.tp.view.Tab;
import my.app.engine.c.StoragePaths;
import com.bririvex.tp.web.HttpSer;

/**
 * The launch intent passes through Splash to MainActivity, and the phone remote serves its page.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void launcherLeadsToHomeScreenWithPhoneRemoteServing() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        TestHost.start(launch);
        assertTrue(TestHost.top() instanceof Splash);

        // 1500 ms of clock lets Splash hand over to MainActivity; with less, Splash is still on
        // top and the cast below fails.
        TestHost.idle(1500);
        MainActivity main = (MainActivity) TestHost.top();
        assertEquals("m-0", main.currentTab);
        // The selected tab's text is yellow.
        assertEquals(Color.YELLOW, ((Tab) main.tabLayout.findViewWithTag("m-0")).getCurrentTextColor());

        // the storage folder outlives a test: leave out a phone page that another test downloaded
        new File(StoragePaths.getSpDir(), "web/index.html").delete();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpSer.port + "/").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The page sends remote keys through /key?code= addresses.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("/key?code="));
        }
    }
}
