package com.bririvex.tp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.bririvex.tp.entity.His;
import com.bririvex.tp.view.AppTile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

import my.app.engine.c.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import bridenia.XLVideoPlayer;

/** Issue 5: the tool screens, each started with the intent the app builds, driven by remote keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ToolScreensTest.ProcessMemory.class)
public class ToolScreensTest {
    /** A device answers each process's memory; Robolectric answers null. 300 MB each. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Debug.MemoryInfo counts in kB, so 300 * 1024 kB is 300 MB. That is the 300 the clear
            // and speed-up tests expect as cleanedMemory.
            info.otherPrivateDirty = 300 * 1024;
            // One entry is returned whatever pids are asked for. This matches the single
            // background process that backgroundApp() sets up.
            return new Debug.MemoryInfo[] {info};
        }
    }

    Application app;
    File usb;

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        StoragePaths.init(app);
        StoragePaths.initPicDir(app);
        StoragePaths.saveEnabled = false;
        // A fresh folder for each test keeps earlier tests' files out. The empty-folder test
        // relies on this.
        usb = new File(Environment.getExternalStorageDirectory(), "usb" + System.nanoTime());
        usb.mkdirs();
        StoragePaths.usbPath = usb.getPath();
    }

    @After
    public void tearDown() {
        TestHost.stop();
        // usbPath is static, so it is cleared and later tests do not see this test's folder.
        StoragePaths.usbPath = null;
    }

    /** Page3 and the web handlers start each screen this way. */
    static Intent intent() {
        // NEW_TASK is needed when an activity is started from a context that is not an activity.
        return new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Sends a key to the top activity; what it starts is left for next(). */
    static void key(int code) {
        Activity top = TestHost.top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs the work the key handlers posted, so anything started is already recorded for
        // next().
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        // Each call consumes one started intent and returns null when nothing was started. The
        // "nothing opens" asserts depend on that.
        return shadowOf(app).getNextStartedActivity();
    }

    static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank square of the given size. The viewer tests tell pictures apart only by width, 8
        // against 16.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File f, byte[] bytes) throws Exception {
        // Creates sub-folders such as photos/ before writing.
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), bytes);
        return f;
    }

    static Bitmap shown(MyImageView viewer) {
        BitmapDrawable d = (BitmapDrawable) viewer.imageView.getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /** A USB folder with a picture (in a sub-folder), a video, an apk and a text file. */
    void fillUsb() throws Exception {
        write(new File(usb, "photos/a.png"), png(8));
        write(new File(usb, "b.mp4"), new byte[16]);
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            // Properties.load throws NullPointerException if the resource is not on the test
            // classpath.
            config.load(in);
        }
        // the app's own resource package is a real apk
        write(new File(usb, "c.apk"), java.nio.file.Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath()));
        write(new File(usb, "notes.txt"), "not a picture".getBytes());
        TestHost.installer();
    }

    /** Page3 t-6, then tile u-{tile} of the USB screen. */
    Activity openUsbTile(int tile) {
        TestHost.launch(USBFile.class, intent());
        for (int i = 0; i < tile; i++) {
            TestHost.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        TestHost.key(KeyEvent.KEYCODE_DPAD_CENTER);
        return TestHost.top();
    }

    @Test
    public void historyPlaysNewestFirstAndClears() throws Exception {
        // Removes any saved history so only the two entries below are listed.
        new File(StoragePaths.getSpDir(), "his").delete();
        for (String name : new String[] {"old", "new"}) {
            His his = new His();
            his.date = "2026-12-12";
            his.time = "20:00";
            his.url = "http://v.example/" + name + ".mp4";
            his.sid = name;
            // "old" is saved before "new". The list shows newest first, so the first row below the
            // header is "new" and h-2 is "old".
            Histroy.saveHistory(his);
        }
        Histroy histroy = TestHost.launch(Histroy.class, intent());
        // the row's fill paints over its background
        View header = histroy.getWindow().getDecorView().findViewWithTag("h-0");
        Bitmap row = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(row));
        assertEquals(0xff0ecbff, row.getPixel(25, header.getHeight() / 2));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = next();
        assertEquals(XLVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://v.example/new.mp4", play.getStringExtra("path"));
        assertEquals("new", play.getStringExtra("sid"));
        histroy.getWindow().getDecorView().findViewWithTag("h-2").performClick();
        assertEquals("old", next().getStringExtra("sid"));

        // Moving back up to the header row, then ENTER, clears the history file and the list.
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_ENTER);
        assertFalse(new File(StoragePaths.getSpDir(), "his").exists());
        assertTrue(histroy.historyList.isEmpty());
    }

    void install(String name, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(name, name + ".Main");
        // Without a MAIN/LAUNCHER filter the package would not be listed as a launchable app.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void appsLaunchRemoveAndFollowPackageChanges() {
        // Distinct uids above FIRST_APPLICATION_UID make these ordinary installed apps.
        install("com.example.one", Process.FIRST_APPLICATION_UID + 101);
        install("com.example.two", Process.FIRST_APPLICATION_UID + 102);
        Apps apps = TestHost.launch(Apps.class, intent());
        int before = apps.packages.size();
        // Tags are "a-<index>", so substring(2) is the index into packages. The loop never ends if
        // com.example.two is not reachable by moving right.
        while (!apps.packages.get(Integer.parseInt(apps.selectedTag.substring(2))).packageName.equals("com.example.two")) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.example.two", next().getComponent().getPackageName());

        key(KeyEvent.KEYCODE_MENU);
        assertNotNull(apps.dialogView);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent delete = next();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.two", delete.getDataString());
        assertNull(apps.dialogView);

        // the system removes it and tells the receiver; the grid follows, the selection moving off the removed last tile
        assertEquals("a-" + (before - 1), apps.selectedTag);
        shadowOf(app.getPackageManager()).deletePackage("com.example.two");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.two")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, apps.packages.size());
        assertEquals("a-" + (before - 2), apps.selectedTag);

        View tile = apps.rootLayout.findViewWithTag("a-0");
        tile.performClick();
        assertEquals(((AppTile) tile).getApp().packageName, next().getComponent().getPackageName());
    }

    /** A background app holding memory, for the clear and speed-up screens to kill. */
    ActivityManager backgroundApp() {
        ActivityManager am = (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo("com.example.bg", 4321,
                new String[] {"com.example.bg"});
        // Cached importance marks the process as background, which is what gets killed.
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(bg));
        return am;
    }

    @Test
    public void clearKillsAppsEmptiesCachesAndCloses() throws Exception {
        ActivityManager am = backgroundApp();
        File sp = new File(StoragePaths.getSpDir());
        File pic = new File(StoragePaths.getPicDir());
        byte[] x = "x".getBytes();
        File[] kept = {write(new File(sp, "tv.txt"), x), write(new File(sp, "vtv.txt"), x), write(new File(sp, "his"), x),
                write(new File(sp, "web/index.html"), x)};
        File[] gone = {write(new File(sp, "raw.zip"), x), write(new File(pic, "0123abcd"), x)};

        ClearActivity clear = TestHost.launch(ClearActivity.class, intent());
        TestHost.idle(2000);
        for (File f : kept) {
            assertTrue(f.getPath(), f.exists());
        }
        for (File f : gone) {
            assertFalse(f.getPath(), f.exists());
        }
        // Only the one background package set up above is expected to be killed.
        assertEquals("com.example.bg", shadowOf(am).getBackgroundPackage());
        assertEquals(300, clear.clearView.cleanedMemory);
        // A long idle lets the timed close run.
        TestHost.idle(20000);
        assertFalse(clear.clearView.finished);
        assertTrue(clear.isFinishing());
        // a redraw after the cleaned amount was shown draws the same face (the middle of the gauge)
        int w = clear.clearView.getWidth();
        // Each face holds (w / 2) squared pixels, the centre region copied below.
        int[][] faces = new int[2][w * w / 4];
        for (int[] face : faces) {
            Bitmap frame = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            clear.clearView.draw(new Canvas(frame));
            // This copies the centre half-square of the frame, row stride w / 2, into the array.
            // With w = 400 that is 200 x 200 pixels starting at (100, 100).
            frame.getPixels(face, 0, w / 2, w / 4, w / 4, w / 2, w / 2);
        }
        assertArrayEquals(faces[0], faces[1]);
    }

    @Test
    public void speedUpKillsAppsShowsFreedMemoryAndCloses() {
        ActivityManager am = backgroundApp();
        // AccelerateHandler's /jiasu
        JiashuActivity jiashu = TestHost.launch(JiashuActivity.class, intent());
        TestHost.idle(2000);
        assertEquals("com.example.bg", shadowOf(am).getBackgroundPackage());
        assertEquals(300, jiashu.jiashuView.cleanedMemory);
        TestHost.idle(20000);
        // After the close the draw only has to complete without throwing.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        jiashu.jiashuView.draw(new Canvas(b));
        assertTrue(jiashu.isFinishing());
    }

    @Test
    public void usbPicturesOpenInTheViewer() throws Exception {
        fillUsb();
        Pic pic = (Pic) openUsbTile(0);
        assertEquals(1, pic.pics.size());
        TestHost.key(KeyEvent.KEYCODE_DPAD_CENTER);
        MyImageView viewer = (MyImageView) TestHost.top();
        assertEquals(8, shown(viewer).getWidth());
        TestHost.key(KeyEvent.KEYCODE_BACK);
        assertTrue(viewer.isFinishing());
        assertEquals(pic, TestHost.top());
    }

    @Test
    public void usbVideosPlay() throws Exception {
        fillUsb();
        Video video = (Video) openUsbTile(1);
        assertEquals(1, video.videos.size());
        key(KeyEvent.KEYCODE_ENTER);
        Intent play = next();
        assertEquals(XLVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(usb, "b.mp4")).toString(), play.getStringExtra("path"));
        video.getWindow().getDecorView().findViewWithTag("a-0").performClick();
        assertEquals(play.getStringExtra("path"), next().getStringExtra("path"));
    }

    @Test
    public void usbApksInstall() throws Exception {
        fillUsb();
        // A file with an .apk name that is not an archive must be left out, so only c.apk is
        // listed.
        write(new File(usb, "partial.apk"), "not an archive".getBytes());
        Apk apk = (Apk) openUsbTile(2);
        assertEquals(1, apk.apkInfos.size());
        assertDrawsInsideClip(apk.getWindow().getDecorView().findViewWithTag("a-0"));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertInstallsUsbApk(next());
    }

    /** A tile drawn on a canvas clipped to its corner leaves the rest untouched. */
    static void assertDrawsInsideClip(View tile) {
        Bitmap b = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // The canvas is clipped to a 1 x 1 corner. The centre pixel stays transparent (0) only if
        // the tile's drawing respects the clip.
        canvas.clipRect(0, 0, 1, 1);
        tile.draw(canvas);
        assertEquals(0, b.getPixel(tile.getWidth() / 2, tile.getHeight() / 2));
    }

    /** The installer is handed the drive's c.apk under the provider's usb root. */
    void assertInstallsUsbApk(Intent install) throws Exception {
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The provider exposes the drive under its "usb" path root.
        assertEquals("content://com.bririvex.tp.fileprovider/usb/c.apk", install.getDataString());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(usb, "c.apk").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void usbFilesBrowseFoldersAndOpenEachKind() throws Exception {
        fillUsb();
        Files files = (Files) openUsbTile(3);
        // The four entries are the photos folder, b.mp4, c.apk and notes.txt.
        assertEquals(4, files.fileList.size());
        assertDrawsInsideClip(files.getWindow().getDecorView().findViewWithTag("a-0"));
        click(files, "photos");
        assertEquals(1, files.fileList.size());
        TestHost.key(KeyEvent.KEYCODE_ENTER);
        assertEquals(8, shown((MyImageView) TestHost.top()).getWidth());
        TestHost.key(KeyEvent.KEYCODE_BACK);
        // The first BACK closes the viewer and the second leaves photos/ for the root listing.
        TestHost.key(KeyEvent.KEYCODE_BACK);
        assertEquals(files, TestHost.top());
        assertEquals(4, files.fileList.size());
        click(files, "c.apk");
        assertInstallsUsbApk(next());
        click(files, "b.mp4");
        assertEquals(XLVideoPlayer.class.getName(), next().getComponent().getClassName());
        click(files, "notes.txt");
        // A text file starts no activity.
        assertNull(next());
        TestHost.key(KeyEvent.KEYCODE_BACK);
        assertTrue(files.isFinishing());
    }

    static void click(Files files, String name) {
        for (int i = 0; i < files.fileList.size(); i++) {
            // Names in one folder are unique, so at most one tile is clicked.
            if (files.fileList.get(i).name.equals(name)) {
                files.getWindow().getDecorView().findViewWithTag("a-" + i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyUsbFolderShowsNothingAndKeysDoNothing() {
        // fillUsb() is not called, so every screen lists an empty folder.
        for (int tile = 0; tile < 4; tile++) {
            Activity screen = openUsbTile(tile);
            for (int code : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
                key(code);
            }
            // Keys on an empty list must start nothing.
            assertNull(next());
            TestHost.key(KeyEvent.KEYCODE_BACK);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void helpPagesAndArrowsFollowTheKeys() {
        Help help = TestHost.launch(Help.class, intent());
        // 72 of the design's 1080 rows on an 800 row screen (not of its 1920 columns)
        assertEquals(53, help.leftArrow.getLayoutParams().height);
        assertEquals(View.INVISIBLE, help.leftArrow.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, help.leftArrow.getVisibility());
        assertEquals(View.VISIBLE, help.rightArrow.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.INVISIBLE, help.rightArrow.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.INVISIBLE, help.leftArrow.getVisibility());
    }

    @Test
    public void deviceInfoReadsProcSysAndVolumes() throws Exception {
        // DeviceInfoHandler's /info
        DeviceInfoActivity info = TestHost.launch(DeviceInfoActivity.class, intent());
        DeviceInfoActivity.DeviceInfo view = info.deviceInfoView;
        String memTotal = new String(java.nio.file.Files.readAllBytes(new File("/proc/meminfo").toPath())).split("\\s+")[1];
        // Robolectric runs on the host JVM, so this reads the host's /proc/meminfo. Token 1 of its
        // first line is MemTotal in kB, and dividing by 1024 gives MB.
        assertEquals(String.valueOf(Long.parseLong(memTotal) / 1024), view.memTotal);
        assertNotNull(view.cpuModel);
        assertEquals(Runtime.getRuntime().availableProcessors(), view.coreCount);
        assertEquals(3, view.refreshCount);
        assertTrue(view.hardwareScore > 0);
        view.draw(new Canvas(Bitmap.createBitmap(900, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void viewerShowsTheUrlsOneAfterAnother() throws Exception {
        TestHost.data("img.example/a.png", png(8));
        TestHost.data("img.example/b.png", png(16));
        // ImageViewHandler's /imageview
        MyImageView viewer = TestHost.launch(MyImageView.class,
                intent().putExtra("urls", "http://img.example/a.png,http://img.example/b.png").putExtra("time", "1"));
        // This polls up to 40 * 100 ms = 4 s for the first download to show.
        for (int i = 0; i < 40 && shown(viewer) == null; i++) {
            TestHost.idle(100);
        }
        assertEquals(8, shown(viewer).getWidth());
        // Waits for the viewer to move on to the second, 16-pixel picture.
        for (int i = 0; i < 40 && shown(viewer).getWidth() == 8; i++) {
            TestHost.idle(100);
        }
        assertEquals(16, shown(viewer).getWidth());
        TestHost.key(KeyEvent.KEYCODE_BACK);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerShowsNothingForAFileThatIsNotAPicture() throws Exception {
        File text = write(new File(usb, "notes.txt"), "not a picture".getBytes());
        MyImageView viewer = TestHost.launch(MyImageView.class, intent().putExtra("file", text.getPath()));
        assertNull(shown(viewer));
        // The URL serves bytes that do not decode as an image, so nothing is shown.
        TestHost.data("img.example/x.png", "not a picture either");
        viewer = TestHost.launch(MyImageView.class, intent().putExtra("urls", "http://img.example/x.png"));
        TestHost.idle(2000);
        assertNull(shown(viewer));
    }

    @Test
    public void webPageLoadsItsUrlAndFollowsLinks() {
        WebActivity web = TestHost.launch(WebActivity.class, intent().putExtra("url", "http://page.example/a.html"));
        assertEquals("http://page.example/a.html", shadowOf(web.webView).getLastLoadedUrl());
        WebPageClient client = (WebPageClient) shadowOf(web.webView).getWebViewClient();
        // Returning true means the client handled the link by loading it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "http://page.example/b.html"));
        assertEquals("http://page.example/b.html", shadowOf(web.webView).getLastLoadedUrl());
    }
}
