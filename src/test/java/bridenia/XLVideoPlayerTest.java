package bridenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.TestHost;
import com.bririvex.tp.view.Tab;
import com.geniusgithub.mediarender.center.PlayerListener;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player started as the app starts it: an Intent with "path" (and "sid", "vtype"). */
@RunWith(RobolectricTestRunner.class)
public class XLVideoPlayerTest {
    static final String U = "http://media.example/v/";
    String sp;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the storage paths are resolved.
        TestHost.startBackend();
        StoragePaths.init(RuntimeEnvironment.getApplication());
        sp = StoragePaths.getSpDir();
        new File(sp).mkdirs();
        // Otherwise a task started in one test would still be visible in the next.
        ReflectionHelpers.setStaticField(XLTaskManager.class, "instance", null); // a process-wide one: new for each test
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    static void media(String path, int duration) {
        // Duration is in ms. Preparation delay 0. An address registered nowhere fails to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * Extras come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static XLVideoPlayer play(String path, String... extras) {
        Intent intent = new Intent().putExtra("path", path);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        XLVideoPlayer p = TestHost.launch(XLVideoPlayer.class, intent);
        // the player opens the address on a thread of its own: the clock starts once that thread is done
        for (int i = 0; i < 400 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(PlayerInitRunnable.class.getName()))); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return p;
    }

    /** A key, then a pause longer than the player's 256 ms key guard. */
    static void key(int code) {
        TestHost.key(code);
        TestHost.idle(1500);
    }

    static String text(XLVideoPlayer p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void playsFileFromIntentAndSavesHistory() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        media(clip.getPath(), 600000);
        XLVideoPlayer p = play(clip.getPath());
        TestHost.idle(2500);
        assertTrue(p.videoView.isPlaying());
        assertEquals(600000, p.duration);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.tip).getVisibility());
        // Playback appends the path to the "his" history file in storage.
        String his = new String(Files.readAllBytes(new File(sp, "his").toPath()), StandardCharsets.UTF_8);
        assertTrue(his.contains(clip.getPath()));
    }

    @Test
    public void emptyPathShowsToastAndCloses() {
        XLVideoPlayer p = play("");
        TestHost.idle(500);
        assertEquals("没有视频播放资源，退出播放任务.", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void okPausesArrowsSeekAfterTheKeysStopAndBackCloses() {
        media(U + "film.mp4", 600000);
        XLVideoPlayer p = play(U + "film.mp4");
        TestHost.idle(2500);
        View footer = p.findViewById(R.id.play_footer);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(p.videoView.isPlaying());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("10:00", text(p, R.id.play_sum_time));
        assertEquals("0 B/s", text(p, R.id.play_buffer_speed));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(p.videoView.isPlaying());

        TestHost.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        int base = p.seekBase;
        // Waiting past the guard makes the second press count. Otherwise it would be swallowed.
        while (System.currentTimeMillis() - p.lastKeyTime <= 256) { // past the key guard, well before the 2 s idle timeout
            TestHost.idle(20);
        }
        TestHost.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two presses put the target 12 s past the base. The video stays behind the target until
        // the seek is applied.
        int target = base + 12000;
        assertEquals(target, p.seekPosition);
        assertEquals(p.formatTime(target), text(p, R.id.play_cur_time));
        assertTrue(p.videoView.getCurrentPosition() < target);
        TestHost.idle(14000);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        // The pending seek has been applied and cleared (-1), and the new base is the target.
        assertEquals(-1, p.seekPosition);
        assertEquals(target, p.seekBase);
        assertTrue(p.videoView.getCurrentPosition() >= target);
        assertTrue(p.videoView.isPlaying());

        p.findViewById(R.id.pr).performClick();
        assertFalse(p.videoView.isPlaying());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
    }

    @Test
    public void failingAddressIsRetriedThenTheNextOnePlays() {
        media(U + "good.mp4", 60000);
        XLVideoPlayer p = play(U + "bad.mp4," + U + "good.mp4");
        TestHost.idle(12000);
        assertEquals(U + "bad.mp4", p.sourceUrl);
        assertFalse(p.videoView.isPlaying());
        TestHost.idle(8000);
        assertEquals(0, p.retryCount);
        assertEquals(U + "good.mp4", p.sourceUrl);
        assertTrue(p.videoView.isPlaying());
        assertFalse(p.isFinishing());
    }

    @Test
    public void errorMidStreamPlaysTheAddressAgain() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
        // An error at 5 s into playback, with error code 1.
        info.scheduleErrorAtOffset(5000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(U + "film.mp4"), info);
        XLVideoPlayer p = play(U + "film.mp4");
        TestHost.idle(6000); // plays from 2 s, fails at 7 s
        assertTrue(p.videoView.isPlaying());
        TestHost.idle(2000);
        assertFalse(p.videoView.isPlaying());
        TestHost.idle(3000);
        // The error adds to the retry count, and the same address plays again.
        assertEquals(2, p.retryCount);
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void pathListThatRunsOutCloses() {
        XLVideoPlayer p = play(U + "x.mp4," + U + "y.mp4");
        TestHost.idle(16000);
        assertFalse(p.isFinishing());
        TestHost.idle(4000);
        assertEquals(U + "y.mp4", p.sourceUrl);
        assertTrue(p.isFinishing());
    }

    @Test
    public void completionPlaysTheNextAddressThenOpensTheMovieList() {
        // With no share-code list opened before, the end of the list opens the movie list instead
        // of going back.
        ReflectionHelpers.setStaticField(MoiesViewActivity.class, "lastUrl", null); // no share-code list was opened
        media(U + "a.mp4", 3000);
        media(U + "b.mp4", 3000);
        XLVideoPlayer p = play(U + "a.mp4," + U + "b.mp4");
        TestHost.idle(3500); // a plays from 2 s to 5 s, b from 9 s to 12 s
        assertTrue(p.videoView.isPlaying());
        TestHost.idle(7000);
        assertEquals(U + "b.mp4", p.sourceUrl);
        assertTrue(p.videoView.isPlaying());
        TestHost.idle(3500);
        assertTrue(p.isFinishing());
        assertTrue(TestHost.top() instanceof MoiesViewActivity);
        TestHost.idle(500);
        assertTrue(TestHost.uncaught.isEmpty()); // it posted nothing
    }

    @Test
    public void thunderAddressDownloadsIntoStorageThenPlaysTheLocalFile() throws Exception {
        byte[] movie = "not really a movie".getBytes(StandardCharsets.UTF_8);
        TestHost.data("media.example/v/movie.mp4", movie);
        // A thunder address is Base64 of the real URL wrapped in "AA" and "ZZ".
        String url = "thunder://" + Base64.getEncoder().encodeToString("AAhttp://media.example/v/movie.mp4ZZ".getBytes());
        // The download's file name is the MD5 of the whole thunder address, placed in the storage
        // folder.
        String local = sp + UrlUtils.md5(url);
        media(local, 60000);
        XLVideoPlayer p = play(url);
        TestHost.idle(11000);
        assertArrayEquals(movie, Files.readAllBytes(new File(local).toPath()));
        assertEquals(local, p.localPlayUrl);
        assertTrue(p.videoView.isPlaying());
    }

    static String torrentFile(String name) {
        // A bencoded file entry of length 1. Example: "ep1.mp4" gives
        // "d6:lengthi1e4:pathl7:ep1.mp4ee".
        return "d6:lengthi1e4:pathl" + name.length() + ":" + name + "ee";
    }

    @Test
    public void torrentBecomesBtTaskPlayingItsFirstVideo() throws Exception {
        File torrent = new File(Files.createTempDirectory("t").toFile(), "show.torrent");
        write(torrent, "d4:infod5:filesl" + torrentFile("readme.txt") + torrentFile("ep1.mp4") + torrentFile("ep2.mp4")
                + "e4:name4:showee");
        media(sp + "ep1.mp4", 60000);
        XLVideoPlayer p = play(torrent.getPath());
        TestHost.idle(1000);
        assertTrue(p.taskId != 0);
        // readme.txt comes first, but the first video file is the one chosen.
        assertEquals("ep1.mp4", XLTaskManager.getInstance(p).selectedFileName);
        TestHost.idle(10000);
        assertEquals(sp + "ep1.mp4", p.localPlayUrl);
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void magnetAndEd2kTasksAreCreatedAndReleasedOnCloseAndStorageCleared() throws Exception {
        for (String name : new String[] {"junk.bin", "tv.txt", "vtv.txt", "web/index.html", "old/part.bin"}) {
            write(new File(sp, name), "x");
        }
        XLVideoPlayer p = play("magnet:?xt=urn:btih:0123456789abcdef&dn=film.mp4");
        TestHost.idle(1000);
        long id = p.taskId;
        assertTrue(id != 0);
        XLTaskManager tasks = XLTaskManager.getInstance(p);
        assertEquals(1, tasks.getTaskInfo(id).mTaskStatus);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(p.isDestroyed());
        XLTaskInfo info = tasks.getTaskInfo(id);
        assertEquals(0, info.mTaskStatus);
        // Closing empties the storage folder but keeps tv.txt, vtv.txt, his and web/.
        assertFalse(new File(sp, "junk.bin").exists());
        assertFalse(new File(sp, "old/part.bin").exists());
        for (String name : new String[] {"tv.txt", "vtv.txt", "his", "web/index.html"}) {
            assertTrue(name, new File(sp, name).exists());
        }

        // The same task manager in the same test, so the second task is checked with the earlier
        // instance.
        p = play("ed2k://|file|film.mp4|1000|0123456789ABCDEF0123456789ABCDEF|/");
        TestHost.idle(1000);
        assertEquals(1, tasks.getTaskInfo(p.taskId).mTaskStatus);
    }

    static final String N1 = "http://live.example/n1", N2 = "http://live.example/n2", S1 = "http://live.example/s1";

    static String channel(String title, String url) {
        // One channel as the list expects it: "title" for the name and "gourl" for the address.
        return "{\"title\":\"" + title + "\",\"gourl\":\"" + url + "\"}";
    }

    static String tab(XLVideoPlayer p, String tag) {
        return ((Tab) p.overlayLayout.findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void liveChannelPanelFromSid() throws Exception {
        // Groups and channels are objects keyed "0", "1", and so on. A channel row's tag is "c-"
        // plus its index within the shown group.
        TestHost.data("api.example/api/tvlist.php/7", "{\"0\":{\"stitle\":\"News\",\"list\":{\"0\":" + channel("N1", N1)
                + ",\"1\":" + channel("N2", N2) + "}},\"1\":{\"stitle\":\"Sport\",\"list\":{\"0\":" + channel("S1", S1) + "}}}");
        media(N1, 3600000);
        media(N2, 3600000);
        XLVideoPlayer p = play(N1, "sid", "7", "vtype", "live");
        for (int i = 0; i < 100 && !p.groupPanelShown; i++) {
            TestHost.idle(100);
        }
        // The panel opens by itself once the list for the sid has arrived.
        assertTrue(p.groupPanelShown);
        assertEquals("N1", tab(p, "c-0"));
        assertEquals("c-0", p.currentChannelTag);
        assertTrue((Boolean) ReflectionHelpers.getField(p.overlayLayout.findViewWithTag("c-0"), "selected"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("c-1", p.currentChannelTag);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("c-0", p.currentChannelTag);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right and left change the group, and the rows are rebuilt for that group.
        assertEquals(1, p.groupIndex);
        assertEquals("S1", tab(p, "c-0"));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, p.groupIndex);
        key(KeyEvent.KEYCODE_MENU);
        // Menu toggles the panel. A closed panel leaves overlayLayout null.
        assertNull(p.overlayLayout);
        assertFalse(p.groupPanelShown);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(p.groupPanelShown);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        TestHost.idle(3000);
        assertEquals(N2, p.localPlayUrl);
        assertTrue(p.videoView.isPlaying());
        // A panel left alone closes again within 16 s.
        TestHost.idle(16000);
        assertNull(p.overlayLayout);
        assertFalse(p.groupPanelShown);
    }

    /** Group 0 has N1 at 15, group 1 has it at 20: the list arrives and the panel opens at N1. */
    static XLVideoPlayer panelAtN1() throws Exception {
        StringBuilder news = new StringBuilder(), all = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            String c = channel("C" + i, i == 15 ? N1 : U + i + ".mp4"), a = channel("A" + i, i == 20 ? N1 : U + i + ".mp4");
            // Group 0 holds only channels 0 to 15, so N1 is its last row. Group 1 holds 40
            // channels with N1 at 20.
            news.append(i < 16 ? (i > 0 ? "," : "") + "\"" + i + "\":" + c : "");
            all.append(i > 0 ? "," : "").append("\"" + i + "\":" + a);
        }
        TestHost.data("api.example/api/tvlist.php/9", "{\"0\":{\"stitle\":\"News\",\"list\":{" + news
                + "}},\"1\":{\"stitle\":\"All\",\"list\":{" + all + "}}}");
        return live("9");
    }

    /** Plays N1 with the sid's channel list, until the list arrives and opens. */
    static XLVideoPlayer live(String sid) {
        media(N1, 3600000);
        XLVideoPlayer p = play(N1, "sid", sid, "vtype", "live");
        for (int i = 0; i < 100 && !p.groupPanelShown; i++) {
            TestHost.idle(100);
        }
        assertTrue(p.groupPanelShown);
        return p;
    }

    @Test
    public void panelScrollsToThePlayingChannelAfterAQuickGroupSwitch() throws Exception {
        XLVideoPlayer p = panelAtN1();
        TestHost.key(KeyEvent.KEYCODE_DPAD_RIGHT); // before the list has scrolled to N1
        TestHost.idle(500);
        assertEquals("c-20", p.currentChannelTag);
        int[] row = new int[2], list = new int[2];
        p.overlayLayout.findViewWithTag("c-20").getLocationOnScreen(row);
        p.channelScroll.getLocationOnScreen(list);
        // Row c-20 must lie inside the visible part of the list, even though the group changed
        // before the first scroll had finished.
        assertTrue(row[1] >= list[1] && row[1] < list[1] + p.channelScroll.getHeight());
    }

    @Test
    public void backRightAfterTheListOpensClosesIt() throws Exception {
        XLVideoPlayer p = panelAtN1();
        TestHost.key(KeyEvent.KEYCODE_BACK);
        TestHost.idle(500);
        assertNull(p.overlayLayout);
        assertFalse(p.isFinishing());
    }

    @Test
    public void downloadChannelPlaysAndStaysSelected() throws Exception {
        TestHost.data("media.example/v/movie.mp4", "not really a movie");
        String url = "thunder://" + Base64.getEncoder().encodeToString("AAhttp://media.example/v/movie.mp4ZZ".getBytes());
        TestHost.data("api.example/api/tvlist.php/7", "{\"0\":{\"stitle\":\"News\",\"list\":{\"0\":" + channel("N1", N1)
                + ",\"1\":" + channel("D", url) + "}}}");
        media(sp + UrlUtils.md5(url), 60000);
        XLVideoPlayer p = live("7");
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        TestHost.idle(12000);
        assertEquals(sp + UrlUtils.md5(url), p.localPlayUrl);
        assertTrue(p.videoView.isPlaying());
        assertNull(p.overlayLayout);
        key(KeyEvent.KEYCODE_MENU);
        // Reopening the panel selects the channel whose download is playing, even though the
        // address being played is the local file.
        assertEquals("c-1", p.currentChannelTag);
    }

    @Test
    public void noChannelListForTheSidLeavesNoPanel() {
        media(N1, 3600000);
        // No data is registered for sid 8, so no groups load and menu opens nothing.
        XLVideoPlayer p = play(N1, "sid", "8", "vtype", "live");
        TestHost.idle(4000);
        key(KeyEvent.KEYCODE_MENU);
        assertNull(p.groupMap);
        assertNull(p.overlayLayout);
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void remotePauseAndDlnaListenerActOnThePlayingVideo() {
        media(U + "film.mp4", 600000);
        XLVideoPlayer p = play(U + "film.mp4");
        TestHost.idle(2500);
        XLVideoPlayer.pausePlayback();
        assertFalse(p.videoView.isPlaying());
        // The listener that the DLNA renderer calls, read by reflection. onSeek takes ms.
        PlayerListener dlna = ReflectionHelpers.getField(ReflectionHelpers.getField(p, "mediaRenderer"), "listener");
        dlna.onPlay();
        assertTrue(p.videoView.isPlaying());
        dlna.onSeek(300000);
        TestHost.idle(100);
        assertTrue(p.videoView.getCurrentPosition() >= 300000);
        dlna.onPause();
        assertFalse(p.videoView.isPlaying());
        dlna.onPlay();
        dlna.onStop();
        assertFalse(p.videoView.isPlaying());
    }
}
