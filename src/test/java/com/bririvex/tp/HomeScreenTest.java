package com.bririvex.tp;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvex.tp.view.Page3;
import com.bririvex.tp.web.HttpSer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import bridenia.XLVideoPlayer;

/** Issue 4: the home screen and the jobs it starts, driven with remote keys; answers from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The picture bytes the backend answers with for every litpic and image address in these
     * tests.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        // Binding to port 0 picks a free port. The socket is closed again so the app's phone
        // remote can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            HttpSer.port = s.getLocalPort();
        }
        // The login and favourites addresses in loginQrThenFavouritesPlay are built from this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "box42");
        TestHost.data("api.example/api/sendtv.php", "ok");
        TestHost.data("api.example/p.png", PNG);
        TestHost.installer();
    }

    @After
    public void tearDown() {
        new File(StoragePaths.getSpDir() + "web", "index.html").delete(); // the storage folder outlives the test
        TestHost.stop();
    }

    void launch() {
        main = TestHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TestHost.idle(300);
    }

    /** Remote keys to the top screen, each after the 258 ms the screens wait between keys. */
    static void press(int... keys) throws Exception {
        for (int k : keys) {
            // The gap between keys is checked in real time, because the looper moves only 100 ms
            // per key here. 270 ms leaves 12 ms over the 258 ms wait, and a shorter sleep gets the
            // key dropped, as the bare TestHost.key in tabsAndKeys shows.
            Thread.sleep(270);
            TestHost.key(k);
            TestHost.idle(100);
        }
    }

    /**
     * At most 200 rounds of 100 ms of clock, i.e. 20 s of looper time. The final check makes the
     * result reflect the state after the last round.
     */
    static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
        }
        return done.getAsBoolean();
    }

    /**
     * Walks up the superclasses, because getDeclaredField only sees fields declared on the class
     * itself. NoSuchFieldException escapes only once Object is reached.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    View page(int i) {
        return (View) main.pagerAdapter.getViewAt(i);
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been started yet.
     */
    static Intent lastStarted() {
        return TestHost.started.get(TestHost.started.size() - 1);
    }

    /**
     * Lets the JSON be written with single quotes. Every apostrophe becomes a double quote, so
     * values must not contain one.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /** The numbered-key list {"0":{...},"1":{...}} of n records, field values given per record. */
    static String list(int n, String fields) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "," : "").append("'" + i + "':{" + fields.replace("#", String.valueOf(i + 1)) + "}");
        }
        return json(b + "}");
    }

    /**
     * A one-entry zip. It serves both as the web bundle and, holding only AndroidManifest.xml, as
     * the apk.
     */
    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    @Test
    public void tabsAndKeys() throws Exception {
        launch();
        View page1 = page(0);
        String address = ((TextView) page1.findViewById(R.id.address)).getText().toString();
        assertTrue(address, address.matches("http://[0-9.]+:" + HttpSer.port));
        assertNotNull(((ImageView) page1.findViewById(R.id.image)).getDrawable());
        assertEquals("m-0", main.currentTab);
        press(KEYCODE_DPAD_RIGHT);
        assertEquals("m-1", main.currentTab);
        assertEquals(1, main.viewPager.getCurrentItem());
        TestHost.key(KEYCODE_DPAD_RIGHT); // too soon after the last key: dropped
        assertEquals("m-1", main.currentTab);
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT);
        assertEquals("m-2", main.currentTab);
        main.tabLayout.findViewWithTag("m-3").performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals("m-3", main.currentTab);
        // Three lefts from m-3 reach m-0. Down then moves focus into the page (focusArea 2), on
        // t-1.
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertEquals(2, main.focusArea);
        assertEquals("t-1", get(page1, "current"));
        // Right to t-2, then down four tiles to t-6.
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals("t-6", get(page1, "current"));
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
        assertEquals(0, main.focusArea);
        assertEquals("m-0", main.currentTab);
        page1.findViewWithTag("t-5").performClick();
        assertEquals("5", ((TextView) page1.findViewById(R.id.text)).getText().toString());
        press(KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogAndWebZip() throws Exception {
        // In the JSON this is an escaped backslash followed by n. The assertion below expects a
        // real line break, so the app turns that literal "\n" text into a newline.
        TestHost.data("api.example/api/version.php", json("{'version':99,'url':'http://api.example/tp.apk','info':'新版本\\\\n更快'}"));
        TestHost.data("api.example/tp.apk", zip("AndroidManifest.xml", "apk"));
        TestHost.data("api.example/api/v.php", json("{'version':'2','url':'http://api.example/web.zip'}"));
        TestHost.data("api.example/web.zip", zip("index.html", "<p>web</p>"));
        launch();
        assertTrue(until(() -> main.dialogView != null));
        assertEquals("新版本\n更快", ((TextView) main.dialogView.findViewById(R.id.dialog_txt)).getText().toString());
        assertEquals(1, main.focusArea);
        // Right then left moves the choice away and back, so Centre confirms OK.
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(main.downloading);
        assertTrue(until(() -> main.dialogView == null));
        assertTrue(until(() -> "application/vnd.android.package-archive".equals(lastStarted().getType())));
        assertEquals(0, main.focusArea);
        // the installer is handed a content address that reads the downloaded apk, and nothing beyond its root
        Uri apk = lastStarted().getData();
        // Only the part up to the last slash is fixed; the file name after it is not compared.
        assertEquals("content://com.bririvex.tp.fileprovider/apk/tp_sp/", apk.toString().substring(0, apk.toString().lastIndexOf('/') + 1));
        try (InputStream in = main.getContentResolver().openInputStream(apk)) {
            assertArrayEquals(Files.readAllBytes(new File(TestHost.data, "api.example/tp.apk").toPath()), in.readAllBytes());
        }
        // Both a path that climbs out of the apk root and a path under an unshared root must fail
        // with FileNotFoundException.
        for (String outside : new String[] {"apk/../etc/hosts", "web/index.html"}) {
            try {
                main.getContentResolver().openInputStream(Uri.parse("content://com.bririvex.tp.fileprovider/" + outside));
                fail(outside);
            } catch (FileNotFoundException expected) {
            }
        }
        File index = new File(StoragePaths.getSpDir() + "web", "index.html");
        // The web bundle is unpacked and its version from v.php is stored under "ver".
        assertTrue(until(() -> index.exists() && "2".equals(LogUtils.getString(main, "ver"))));
    }

    @Test
    public void updateCancelledAndNotNewer() throws Exception {
        // The stored version equals v.php's version "2", so the web bundle is not fetched again
        // and index.html stays absent (checked at the end).
        LogUtils.save(RuntimeEnvironment.getApplication(), "ver", "2");
        new File(StoragePaths.getSpDir() + "web", "index.html").delete();
        TestHost.data("api.example/api/v.php", json("{'version':'2','url':'http://api.example/web.zip'}"));
        TestHost.data("api.example/web.zip", zip("index.html", "<p>web</p>"));
        TestHost.data("api.example/api/version.php", json("{'version':99,'url':'http://api.example/tp.apk','info':'new'}"));
        int[][] closeKeys = { { KEYCODE_BACK }, { KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER }, {} }; // Back, Cancel, a click on Cancel
        for (int[] keys : closeKeys) {
            launch();
            assertTrue(until(() -> main.dialogView != null));
            press(keys);
            // With no keys, the dialog is closed by clicking its Cancel button instead.
            if (keys.length == 0) {
                main.dialogView.findViewById(R.id.btn_cancel).performClick();
            }
            assertNull(main.dialogView);
            assertFalse(main.downloading);
            assertFalse(main.isFinishing());
            press(KEYCODE_DPAD_RIGHT);
            assertEquals("m-1", main.currentTab);
            // Finishing makes the next round's launch create a new MainActivity, which shows its
            // own dialog.
            main.finish();
            TestHost.idle(100);
        }
        // Version 0 is not newer than the app, so no update dialog may appear.
        TestHost.data("api.example/api/version.php", json("{'version':0,'url':'http://api.example/tp.apk','info':'old'}"));
        launch();
        TestHost.idle(2000);
        assertNull(main.dialogView);
        assertFalse(new File(StoragePaths.getSpDir() + "web", "index.html").exists());
    }

    @Test
    public void updateDownloadThatFailsIsTakenAgain() throws Exception {
        byte[] apk = zip("AndroidManifest.xml", "apk");
        AtomicInteger requests = new AtomicInteger();
        // a server that sends no lengths: four times no apk, then half of it before the connection drops, then all of it
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            int n = requests.incrementAndGet();
            if (n <= 4) {
                x.sendResponseHeaders(404, -1);
                x.close();
                return;
            }
            // A length of 0 makes HttpServer send the body chunked, so the app never learns the
            // size. The -1 above sends a 404 with no body at all.
            x.sendResponseHeaders(200, 0);
            OutputStream out = x.getResponseBody();
            out.write(apk, 0, n == 5 ? apk.length / 2 : apk.length);
            out.flush();
            // Throwing after the flush ends the exchange without a close, so the client gets half
            // an apk.
            if (n == 5) {
                throw new IOException("connection lost");
            }
            out.close();
        });
        server.start();
        try {
            TestHost.data("api.example/api/version.php", json("{'version':99,'url':'http://127.0.0.1:" + server.getAddress().getPort() + "/tp.apk','info':'new'}"));
            launch();
            assertTrue(until(() -> main.dialogView != null));
            View progress = main.dialogView.findViewById(R.id.pro_download);
            main.dialogView.findViewById(R.id.btn_ok).performClick();
            assertTrue(main.downloading);
            assertTrue(until(() -> !main.downloading)); // failed: OK may start it again
            press(KEYCODE_DPAD_CENTER);
            assertTrue(until(() -> "application/vnd.android.package-archive".equals(lastStarted().getType())));
            try (InputStream in = main.getContentResolver().openInputStream(lastStarted().getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
            // Four 404s, the cut answer, then the full one. Six requests came from only two
            // presses of OK, so a single download also asks again after a failed answer.
            assertEquals(6, requests.get());
            assertTrue((Long) get(progress, "progress") >= 0); // no percent of an unknown length
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareCodeOpensMoviesAndPlays() throws Exception {
        TestHost.data("api.example/api/getcode.php/10", list(2,
                "'sid':'c#','id':'#','url':'http://media.example/m#.mp4','litpic':'http://api.example/p.png','title':'M#'"));
        // m2.mp4 is not in the data folder, so its media info is given here. At 3 s it plays to
        // its end within the until below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/m2.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        launch();
        TextView code = (TextView) page(0).findViewById(R.id.text);
        // The code pad is four tiles wide: t-1 to t-9 enter digits, t-10 enters 0, t-11 clears and
        // t-12 is OK. Here t-1 then t-2 gives "12"; from t-2, down, down, right reaches t-11.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("12", code.getText().toString());
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-11 clears
        assertEquals("", code.getText().toString());
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // OK with no code
        assertEquals("分享码错误", ShadowToast.getTextOfLatestToast());
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER,
                KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-1, t-10 (0)
        assertEquals("10", code.getText().toString());
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertTrue(until(() -> TestHost.top() instanceof MoiesViewActivity));
        MoiesViewActivity movies = (MoiesViewActivity) TestHost.top();
        // The typed share code reaches the movies screen as JSON in the "arg" extra.
        assertEquals("{\"code\":\"10\"}", movies.getIntent().getStringExtra("arg"));
        assertTrue(until(() -> movies.scrollLayout.getCount() == 2));
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        Intent play = lastStarted();
        assertEquals(XLVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/m2.mp4", play.getStringExtra("path"));
        assertEquals("c2", play.getStringExtra("sid"));
        // played to its end, the movie's share-code list comes back
        assertTrue(until(() -> TestHost.top() instanceof MoiesViewActivity && TestHost.top() != movies));
        MoiesViewActivity again = (MoiesViewActivity) TestHost.top();
        assertTrue(until(() -> again.scrollLayout.getCount() == 2));
        // Nothing thrown on the app's threads went uncaught during playing and coming back.
        assertEquals(Collections.emptyList(), TestHost.uncaught);
    }

    @Test
    public void recommendationsOpenTopicLiveAndApp() throws Exception {
        // Seven tiles. gourl is capped at index 2, so tiles 3 to 7 share the live address, and
        // weizhi 1 to 7 gives each tile's position.
        String[] vtype = { "movie", "app", "live", "live", "live", "live", "live" };
        String[] gourl = { "http://api.example/topic.php", "http://api.example/app.apk", "http://live.example/3.m3u8" };
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < 7; i++) {
            b.append(i > 0 ? "," : "").append("'" + i + "':{'sid':'s" + (i + 1) + "','title':'T" + (i + 1)
                    + "','litpic':'http://api.example/p.png','gourl':'" + gourl[Math.min(i, 2)] + "','vtype':'" + vtype[i]
                    + "','weizhi':'" + (i + 1) + "'}");
        }
        TestHost.data("api.example/api/tj2.php", json(b + "}"));
        TestHost.data("media-portal.example/api/tjmv.php", list(4,
                "'sid':'v#','title':'V#','litpic':'http://api.example/p.png','gourl':'http://api.example/topic.php','vtype':'movie','weizhi':'#'"));
        TestHost.data("api.example/topic.php", json("{'title':'专题','subtitle':'副','info':'简介','detail':'详情','list':")
                + list(6, "'sid':'z#','id':'#','url':'http://media.example/z#.mp4','litpic':'http://api.example/p.png','title':'Z#'") + "}");
        TestHost.data("api.example/app.apk", zip("AndroidManifest.xml", "apk"));
        launch();
        View page2 = page(1);
        View page4 = page(2);
        // get throws while a tagged view is not there yet, which counts as not done. The wait ends
        // when the last tile of each page has its title and t-1 has loaded its picture.
        assertTrue(until(() -> {
            try {
                return "T7".equals(get(page2.findViewWithTag("t-7"), "txt")) && "V4".equals(get(page4.findViewWithTag("t-4"), "txt"))
                        && (Boolean) get(page2.findViewWithTag("t-1"), "loaded");
            } catch (Exception e) {
                return false;
            }
        }));
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(until(() -> TestHost.top() instanceof ZhuangtiDetail && ZhuangtiDetail.movies != null));
        ZhuangtiDetail topic = (ZhuangtiDetail) TestHost.top();
        TestHost.idle(300);
        assertEquals("专题", ((TextView) topic.findViewById(R.id.zhuanti_title)).getText().toString());
        assertEquals("详情", ((TextView) topic.findViewById(R.id.zhuanti_detail)).getText().toString());
        assertEquals(6, topic.scrollLayout.getCount());
        // Down from the first item reaches the sixth, z6.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("http://media.example/z6.mp4", lastStarted().getStringExtra("path"));
        press(KEYCODE_BACK, KEYCODE_BACK); // leave the player, then the topic
        assertSame(main, TestHost.top());
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-2: app
        assertTrue(ShadowToast.showedToast("开始下载"));
        assertTrue(until(() -> "application/vnd.android.package-archive".equals(lastStarted().getType())));
        press(KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER); // leave the installer; t-6: live
        Intent live = lastStarted();
        assertEquals(XLVideoPlayer.class.getName(), live.getComponent().getClassName());
        assertEquals("http://live.example/3.m3u8", live.getStringExtra("path"));
        assertEquals("live", live.getStringExtra("vtype"));
        assertEquals("s6", live.getStringExtra("sid"));
    }

    @Test
    public void recommendationsWithFewerItemsThanTiles() throws Exception {
        // Six and three items against seven and four tiles. The spare tiles t-7 and t-4 must start
        // nothing.
        TestHost.data("api.example/api/tj2.php", list(6,
                "'sid':'s#','title':'T#','litpic':'http://api.example/p.png','gourl':'http://live.example/#.m3u8','vtype':'live','weizhi':'#'"));
        TestHost.data("media-portal.example/api/tjmv.php", list(3,
                "'sid':'v#','title':'V#','litpic':'http://api.example/p.png','gourl':'http://live.example/v#.m3u8','vtype':'live','weizhi':'#'"));
        launch();
        View page2 = page(1);
        View page4 = page(2);
        assertTrue(until(() -> {
            try {
                return "T6".equals(get(page2.findViewWithTag("t-6"), "txt")) && "V3".equals(get(page4.findViewWithTag("t-3"), "txt"));
            } catch (Exception e) {
                return false;
            }
        }));
        int started = TestHost.started.size();
        page2.findViewWithTag("t-7").performClick();
        page4.findViewWithTag("t-4").performClick();
        TestHost.idle(100);
        assertEquals(started, TestHost.started.size());
        page2.findViewWithTag("t-6").performClick();
        TestHost.idle(100);
        assertEquals("http://live.example/6.m3u8", lastStarted().getStringExtra("path"));
    }

    /**
     * Keys go to MainActivity even when the screen it opened is on top, so each opened screen does
     * not take the next keys.
     */
    void sendToMain(int... keys) throws Exception {
        for (int k : keys) {
            Thread.sleep(270);
            main.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, k));
            main.dispatchKeyEvent(new KeyEvent(ACTION_UP, k));
            TestHost.idle(100);
        }
    }

    String opened() {
        return lastStarted().getComponent().getShortClassName();
    }

    @Test
    public void settingsTilesAndMenus() throws Exception {
        launch();
        Page3 page3 = (Page3) page(3);
        sendToMain(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(".Histroy", opened());
        sendToMain(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(".Apps", opened());
        sendToMain(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(".ClearActivity", opened());
        sendToMain(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(".Help", opened());
        sendToMain(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertEquals(".USBFile", opened());
        sendToMain(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-4
        assertEquals(3, get(page3, "mode"));
        sendToMain(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP);
        assertEquals("m-0", get(page3, "curTag")); // Up works in the storage menu
        sendToMain(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("1", LogUtils.getString(main, "save"));
        assertTrue(StoragePaths.saveEnabled);
        assertEquals(0, get(page3, "mode"));
        sendToMain(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER); // t-5
        assertEquals("2", LogUtils.getString(main, "lng"));
        sendToMain(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_BACK); // t-9, Back closes
        assertEquals(0, get(page3, "mode"));
        // Back closed the t-9 menu without saving a codec.
        assertNull(LogUtils.getString(main, "codec"));
        sendToMain(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("1", LogUtils.getString(main, "codec"));
        page3.findViewWithTag("t-8").performClick();
        TestHost.idle(100);
        assertEquals(".Help", opened());
        page3.findViewWithTag("t-4").performClick();
        page3.findViewById(R.id.menu_0).performClick();
        assertEquals("0", LogUtils.getString(main, "save"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginQrThenFavouritesPlay() throws Exception {
        String devid = "box42"; // the box's ANDROID_ID (setUp)
        // An answer with error 1003 and a uid logs the box in as that uid.
        TestHost.data("api.example/api/get_login.php/" + devid, json("{'0':{'error':'1003','uid':'u42'}}"));
        TestHost.data("api.tvapp.example/api/get_user.php/" + devid, list(6,
                "'sid':'f#','title':'F#','litpic':'http://api.example/p.png','gourl':'http://media.example/f#.mp4'"));
        launch();
        Page3 page3 = (Page3) page(3);
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-7
        assertEquals(4, get(page3, "mode"));
        assertNotNull(((ImageView) page3.findViewById(R.id.loading_img)).getDrawable());
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER); // no menu on the QR: the keys do nothing
        assertNull(LogUtils.getString(main, "save"));
        assertTrue(until(() -> "u42".equals(LogUtils.getString(main, "login"))));
        assertTrue(until(() -> page3.findViewById(R.id.loading_img) == null));
        press(KEYCODE_DPAD_CENTER);
        assertTrue(until(() -> TestHost.top() instanceof Shouchang && ((Shouchang) TestHost.top()).scrollLayout.getChildCount() > 6));
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("http://media.example/f6.mp4", lastStarted().getStringExtra("path"));
        assertEquals("f6", lastStarted().getStringExtra("sid"));
    }

    @Test
    public void serverThatDoesNotAnswer() throws Exception {
        TestHost.stop(); // the proxy port now refuses every request
        launch();
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER); // code "1", OK
        assertTrue(until(() -> TestHost.top() instanceof MoiesViewActivity));
        MoiesViewActivity movies = (MoiesViewActivity) TestHost.top();
        // Gives the refused requests time to fail before the screen is used.
        TestHost.idle(2000);
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(0, movies.scrollLayout.getCount());
        assertSame(movies, TestHost.top());
        press(KEYCODE_BACK);
        assertSame(main, TestHost.top());
        assertNull(main.dialogView);
        // With no answer, the recommendation tiles get no title.
        assertNull(get(page(1).findViewWithTag("t-1"), "txt"));
        LogUtils.save(main, "login", "u1");
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER,
                KEYCODE_DPAD_RIGHT); // across the page edges to Page3; OK on Page2 and Page4 with no items opens nothing
        assertSame(main, TestHost.top());
        assertEquals("m-3", main.currentTab);
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER); // t-7: favourites
        assertTrue(until(() -> TestHost.top() instanceof Shouchang));
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
        assertSame(main, TestHost.top());
    }
}
