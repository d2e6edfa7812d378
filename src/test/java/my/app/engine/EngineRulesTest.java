package my.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.DimenUtils;
import my.app.engine.utils.FileUtils;
import my.app.engine.utils.LogUtils;
import my.app.engine.utils.UrlUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The first commit's rules that every screen rests on, reached through BaseActivity's onCreate. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** StoragePaths as a new process has it: Robolectric keeps statics between tests. */
    @After
    public void reset() throws Exception {
        // The fields are private, so they are nulled by reflection. The next BaseActivity onCreate
        // then sets them afresh.
        for (String name : new String[] { "spDir", "picDir", "rootDir", "usbPath" }) {
            Field f = StoragePaths.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        StoragePaths.saveEnabled = false;
    }

    private BaseActivity start(String usbPath, String save) throws Exception {
        // Reset first so folders set by the previous start() don't carry over.
        reset();
        StoragePaths.usbPath = usbPath;
        // A "save" setting of "1" is what chooses the USB disk.
        LogUtils.save(RuntimeEnvironment.getApplication(), "save", save);
        // setup() runs onCreate, which sets the storage folders.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void storageIsInternalUnlessTheUsbDiskIsChosen() throws Exception {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        String usb = tmp.newFolder("usb").getAbsolutePath();

        start(null, "1");
        // The folders end in "/" so callers can append file names directly.
        assertEquals(internal + "/tp_sp/", StoragePaths.getSpDir());
        assertEquals(internal + "/tp_pic/", StoragePaths.getPicDir());
        assertTrue(new File(StoragePaths.getSpDir()).isDirectory());

        // a mounted disk that is not chosen ("save" is not "1") leaves the internal folder in use
        start(usb, "0");
        assertEquals(internal + "/tp_sp/", StoragePaths.getSpDir());

        start(usb, "1");
        assertEquals(usb + "/tp_sp/", StoragePaths.getSpDir());
        assertEquals(usb + "/tp_pic/", StoragePaths.getPicDir());
        assertTrue(new File(usb, "tp_sp").isDirectory());

        // the "usb" setting holding the drive's root, as the mount broadcast gives it
        LogUtils.save(RuntimeEnvironment.getApplication(), "usb", usb);
        // usbPath is null here, yet the saved "usb" setting still selects the disk.
        start(null, "1");
        assertEquals(usb + "/tp_sp/", StoragePaths.getSpDir());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void sizesScaleFromThe1920x1080Design() throws Exception {
        // Screen 1280×720 at mdpi, so pixels equal dp. Both ratios to 1920×1080 are 2/3.
        start(null, "0");
        // 300 × 1280 / 1920 = 200. Likewise 540 × 720 / 1080 = 360.
        assertEquals(200, DimenUtils.scale(300));
        assertEquals(1280, DimenUtils.scaleX(1920));
        assertEquals(720, DimenUtils.scaleY(1080));
        assertEquals(360, DimenUtils.scaleY(540));
    }

    @Test
    public void downloadedFilesAreNamedByTheMd5OfTheirUrl() {
        // Lowercase hex, 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UrlUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UrlUtils.md5("abc"));
    }

    @Test
    public void onlyACompleteApkIsVerified() throws Exception {
        File apk = tmp.newFile("a.apk");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[300]);
        }
        assertTrue(FileUtils.isVerifiedFile(apk.getPath()));

        byte[] bytes = Files.readAllBytes(apk.toPath());
        File cut = tmp.newFile("cut.apk");
        // Cutting the last 30 bytes removes the zip's 22-byte end-of-central-directory record, so
        // the archive can no longer be read.
        Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length - 30));
        assertFalse(FileUtils.isVerifiedFile(cut.getPath()));
        // A broken archive gives null rather than throwing.
        assertNull(AppUtils.getArchivePackageName(RuntimeEnvironment.getApplication(), cut.getPath()));
        assertFalse(FileUtils.isVerifiedFile(new File(tmp.getRoot(), "none.apk").getPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyAPictureThatDecodesIsValid() throws Exception {
        File pic = tmp.newFile("pic");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(FileUtils.isValidFile(pic.getPath()));

        File page = tmp.newFile("page");
        // Text saved under a picture's name, as an error page would be.
        Files.write(page.toPath(), "<html>not found</html>".getBytes());
        assertFalse(FileUtils.isValidFile(page.getPath()));
        assertFalse(FileUtils.isValidFile(new File(tmp.getRoot(), "none").getPath()));
        // a torrent (the phone's play route downloads it the same way) only has to be non-empty
        Files.write(tmp.newFile("a.torrent").toPath(), "d4:infod4:name1:aee".getBytes());
        assertTrue(FileUtils.isValidFile(new File(tmp.getRoot(), "a.torrent").getPath()));
        // An empty torrent is not valid.
        assertFalse(FileUtils.isValidFile(tmp.newFile("b.torrent").getPath()));
    }
}
