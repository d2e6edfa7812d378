package com.bririvex.tp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;

import com.bririvex.tp.ClearActivity;
import com.bririvex.tp.DeviceInfoActivity;
import com.bririvex.tp.MainActivity;
import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.MyImageView;
import com.bririvex.tp.TestHost;
import com.bririvex.tp.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bridenia.XLVideoPlayer;

/** The phone remote's routes, each asked through HttpSer's running server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebRoutesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        TestHost.data("cast-service.example/api/sendtv.php", "{}"); // the heartbeat's answer
        // Chooses a free port before HttpSer starts, so the service binds to the one get() dials.
        try (ServerSocket s = new ServerSocket(0)) {
            HttpSer.port = s.getLocalPort();
        }
        app = RuntimeEnvironment.getApplication();
        StoragePaths.init(app);
        StoragePaths.initPicDir(app);
        app.startService(new Intent(app, HttpSer.class));
        TestHost.idle(100);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** Answers "<code> <body>"; a body of bytes with a content type makes it a POST. */
    static String http(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpSer.port + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // HttpURLConnection throws from getInputStream for a status of 400 or more. There the body
        // comes from the error stream, so "400 err" can be compared.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return c.getResponseCode() + " " + bytes.toString("UTF-8");
    }

    static String get(String path) throws IOException {
        return http(path, null, null);
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees the next activity started.
     * peekNextStartedActivity, used below, leaves it in place.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageAndScreensOpen() throws Exception {
        // Before any page is downloaded, "/" still answers with a built-in HTML page.
        assertTrue(get("/").startsWith("200 <"));
        // getSpDir ends in "/", so this is tp_sp/web/index.html, which "/" then serves in place of
        // the built-in page.
        File page = new File(StoragePaths.getSpDir() + "web", "index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<p>downloaded</p>".getBytes(StandardCharsets.UTF_8));
        assertEquals("200 <p>downloaded</p>", get("/"));
        // A file missing from the web folder is a 400, not a 404.
        assertEquals("400 err", get("/missing.css"));
        Files.write(new File(StoragePaths.getSpDir(), "beside.html").toPath(), "<p>beside</p>".getBytes(StandardCharsets.UTF_8));
        assertEquals("400 err", get("/../beside.html")); // only the web folder is served

        assertEquals("200 ok", get("/info"));
        assertEquals(DeviceInfoActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("200 ok", get("/clear"));
        assertEquals(ClearActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("200 ok", get("/home"));
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home route brings the existing MainActivity to the front rather than stacking a new
        // one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals("200 ok", get("/web?url=http://news.example/"));
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/", web.getStringExtra("url"));
        assertEquals("400 err", get("/web"));
        assertEquals("200 ok", get("/imageview?url=http://img.example/a.png&time=3"));
        // The imageview route hands its url on as the "urls" extra.
        assertEquals("http://img.example/a.png", started().getStringExtra("urls"));
        assertEquals("400 err", get("/no/such/route"));
    }

    @Test
    public void storageAppsAndIcons() throws Exception {
        assertTrue(get("/sdcard_stat").matches("200 \\{\"totalBytes\":\\d+, \"availableBytes\":\\d+\\}"));
        assertTrue(get("/version").startsWith("200 "));
        File cached = new File(StoragePaths.getSpDir(), "old.jpg");
        Files.write(cached.toPath(), new byte[] {1});
        File tv = new File(StoragePaths.getSpDir(), "tv.txt");
        // tv.txt is served only once it exists.
        assertEquals("400 err", get("/tv.txt"));
        Files.write(tv.toPath(), "CCTV,http://tv.example/1\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("200 ok", get("/clearCache"));
        // clearCache removes the other cached files but keeps tv.txt.
        assertTrue(!cached.exists() && tv.exists());
        assertEquals("200 CCTV,http://tv.example/1\n", get("/tv.txt"));
        assertEquals("400 err", get("/vtv.txt"));

        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.game";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.uid = Process.FIRST_APPLICATION_UID + 7;
        p.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(p);
        android.content.ComponentName start = new android.content.ComponentName(p.packageName, p.packageName + ".Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(start);
        // Gives the package a MAIN/LAUNCHER activity before /apps is asked.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(start,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertTrue(get("/apps").contains("{\"package\":\"com.example.game\",\"label\":\"Game\"}"));
        assertTrue(get("/icon/" + app.getPackageName()).startsWith("200 "));
        // an adaptive icon, as apps on newer Android have
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(p.packageName, new AdaptiveIconDrawable(
                new BitmapDrawable(app.getResources(), layer), new BitmapDrawable(app.getResources(), layer)));
        assertTrue(get("/icon/com.example.game").startsWith("200 "));

        // The mount broadcast's file URI path becomes StoragePaths.usbPath.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///mnt/usb_a")));
        TestHost.idle(20);
        assertEquals("/mnt/usb_a", StoragePaths.usbPath);
        // Cleared because statics outlive the test under Robolectric.
        StoragePaths.usbPath = null;
    }

    @Test
    public void uploadLandsAndOpensItsScreen() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The multipart body is "--boundary", part headers, a blank line, the PNG bytes, then
        // "\r\n--boundary--".
        String b = "XyZbOuNdArY";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals("200 ok", http("/file/upload", "multipart/form-data; boundary=" + b, body.toByteArray()));
        File landed = new File(StoragePaths.getSpDir(), "photo.png");
        // The saved file is exactly the PNG's bytes, with none of the multipart framing.
        assertEquals(png.size(), landed.length());
        Intent shown = shadowOf(app).peekNextStartedActivity();
        assertEquals(MyImageView.class.getName(), shown.getComponent().getClassName());
        assertEquals(landed.getAbsolutePath(), shown.getStringExtra("file"));
        TestHost.idle(200);
        assertTrue(TestHost.top() instanceof MyImageView);

        // A file parameter is refused when the file is missing (here) or lies outside the upload
        // folder (below).
        assertEquals("400 err", get("/file/upload?file=/nowhere/none.mp4"));
        File outside = Files.createTempFile("outside", ".png").toFile(); // a picture outside the upload folder
        Files.write(outside.toPath(), png.toByteArray());
        assertEquals("400 err", get("/file/upload?file=" + outside.getAbsolutePath()));
    }

    @Test
    public void playOpensThePlayerWithItsChannels() throws Exception {
        // Stored as file "7" in folder tvlist.php. The backend answers it to the request whose
        // single parameter is 7, the sid given below.
        TestHost.data("api.example/api/tvlist.php/7",
                "{\"0\":{\"stitle\":\"News\",\"list\":{\"0\":{\"title\":\"One\",\"gourl\":\"http://tv.example/1.m3u8\"}}}}");
        assertEquals("400 err", get("/channel"));
        // A bare number is taken as a code: it opens MoiesViewActivity with {"code":"8825"} and
        // plays nothing.
        assertEquals("200 ok", get("/play?playUrl=8825"));
        Intent code = started();
        assertEquals(MoiesViewActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("{\"code\":\"8825\"}", code.getStringExtra("arg"));

        assertEquals("200 ok", get("/play?playUrl=http://tv.example/1.m3u8&sid=7"));
        // With a URL and sid, no activity starts at once; the player opens after the channel list
        // is fetched.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        TestHost.idle(1500);
        assertTrue(TestHost.top() instanceof XLVideoPlayer);
        assertEquals("http://tv.example/1.m3u8", TestHost.top().getIntent().getStringExtra("path"));
        String channels = null;
        // Polls for up to 50 × 100 ms, since /channel answers 400 until the list has arrived.
        for (int i = 0; i < 50 && !(channels = get("/channel")).startsWith("200"); i++) {
            TestHost.idle(100);
        }
        // The backend's {"0":{...}} becomes an array whose entries carry "id":"0". Keys are
        // sorted: channel, id, title; gourl, title.
        assertEquals("200 [{\"channel\":[{\"gourl\":\"http://tv.example/1.m3u8\",\"title\":\"One\"}],\"id\":\"0\",\"title\":\"News\"}]", channels);
        assertEquals("200 ok", get("/playStop"));

        String torrent = "http://files.example/show.torrent";
        TestHost.data("files.example/show.torrent", "d4:infod6:lengthi3e4:name6:ep.mp412:piece lengthi16384e6:pieces20:aaaaaaaaaaaaaaaaaaaaee");
        assertEquals("200 ok", get("/play?playUrl=" + torrent));
        for (int i = 0; i < 50 && !(TestHost.top() instanceof XLVideoPlayer
                && TestHost.top().getIntent().getStringExtra("path").endsWith(".torrent")); i++) {
            TestHost.idle(100);
        }
        // A torrent URL is first downloaded to picDir as md5(url)+".torrent", and the player is
        // given that file.
        assertEquals(new File(StoragePaths.getPicDir(), UrlUtils.md5(torrent) + ".torrent").getAbsolutePath(),
                TestHost.top().getIntent().getStringExtra("path"));
    }
}
