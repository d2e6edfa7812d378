/*
 * Plays a video source in a full-screen activity, first starting a download task for magnet,
 * torrent, thunder, ed2k and ftp sources and handing the URL on to the player through delayed
 * runnables. onCreate reads comma-separated paths, a sid and a file index from the intent,
 * requests the channel group list for that sid and wires the player and seek bar listeners.
 * openUrl and play drive task creation and restarts. Remote key presses act on two groups of
 * shared state. The seek fields (seekDirection, seekBase, seekPosition, seekStarted) collect arrow
 * presses into one pending seek, applied when the footer is hidden. The group panel fields
 * (groupMap, groupIndex, currentChannelTag) pick a channel by its tab tag. updateProgressUi
 * renders the footer from the player position and the task's download progress.
 */
package bridenia;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;
import com.bririvex.tp.Histroy;
import com.bririvex.tp.R;
import com.bririvex.tp.activity.ActivityHelper;
import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.entity.Channel;
import com.bririvex.tp.entity.Group;
import com.bririvex.tp.entity.His;
import com.bririvex.tp.view.Tab;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.c.StoragePaths;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;
import my.app.engine.utils.FileUtils;
import my.app.engine.utils.UrlUtils;
import my.app.engine.view.NScrollView;

import player.widget.media.IjkVideoView;

/**
 * A static reference to the most recent instance lets pausePlayback act on the activity without
 * holding it.
 */
public class XLVideoPlayer extends BaseActivity{
    RelativeLayout overlayLayout, contentLayout;
    NScrollView channelScroll;
    public IjkVideoView videoView;
    SeekBar seekBar;
    /**
     * Posted by setOverlayVisible(true) each time the footer is shown.
     */
    Runnable progressRunnable = new ProgressUpdateRunnable(this);
    /**
     * The left and right keys step groupIndex between 0 and groupMap.size() - 1 and use that value
     * directly as the map key.
     */
    public HashMap<Integer, Group> groupMap;
    /**
     * currentChannelTag holds the "c-<index>" tag of the highlighted tab. sourceUrl is the URL
     * chosen for playback, which findChannelIndex compares against the channel URLs.
     */
    String currentChannelTag, sourceUrl;
    /**
     * fileIndex comes from the "index" extra, or -1 when that extra is absent, and is passed to
     * torrent and magnet tasks. duration caches the last duration read by updateProgressUi.
     */
    int groupIndex, fileIndex, duration;
    /**
     * Position that onResume seeks to for non-stream sources. savePosition sets it to -1 in stream
     * mode, and onStop and pausePlayback reset it to 0.
     */
    private int savedPosition;
    protected boolean initialized;
    XLTaskManager taskManager;
     long taskId;
     /**
      * fileName is the md5 form of a download URL and names the target file in the download
      * directory. localPlayUrl keeps a URL that needs no download task.
      */
     String fileName,localPlayUrl;
    String[] paths;
    /**
     * pathIndex points into paths. openUrl advances it when a download task can't be created.
     */
    int pendingCount, pathIndex;
    /**
     * Timeout handed to showOverlay and showGroupPanel by the key handlers.
     */
    protected int overlayTimeout = 2000;
    boolean overlayShown = false;
    boolean groupPanelShown;
    /**
     * Set at the start of every onKeyDown call. It switches updateProgressUi into the branch that
     * clamps against seekBase.
     */
    boolean keySeeking;
    boolean touching;
    ProgressBar loadingProgress;
    long seekAccumulated;
    int pendingSeek;
    private com.geniusgithub.mediarender.center.j mediaRenderer;
    private String sid = "";
    /**
     * Posted by openUrl, 2 s after a direct URL or 10 s after a download task has been created.
     */
    private Runnable resolveRunnable = new ResolvePlayUrlRunnable(this);
     String videoType = "movie";

    /**
     * Assigned in onCreate. pausePlayback dereferences it, so it needs an activity to have been
     * created first.
     */
    private static XLVideoPlayer instance;
    /**
     * Formats a byte count in 1024-based units. It uses one decimal place, except for M and K
     * values above 100, which get none. For example 1572864 gives "1.5 M", 157286400 gives "150 M"
     * and 500 gives "500 B".
     */
    public static String formatSize(long size) {
        long mb = 1048576;
        long gb = mb * 1024;
        String result;
        if(size >= gb) {
            float value = (float)size / (float)gb;
            result = String.format("%.1f GB", value);
        } else {
            float kbValue;
            float threshold;
            if(size >= mb) {
                float mbValue = (float)size / (float)mb;
                threshold = 100.0F;
                String mbFormat;
                if(mbValue > threshold) {
                    mbFormat = "%.0f M";
                } else {
                    mbFormat = "%.1f M";
                }

                result = String.format(mbFormat, mbValue);
            } else if(size >= 1024) {
                kbValue = (float)size / (float)1024;
                threshold = 100.0F;
                String kbFormat;
                if(kbValue > threshold) {
                    kbFormat = "%.0f K";
                } else {
                    kbFormat = "%.1f K";
                }

                result = String.format(kbFormat, kbValue);
            } else {
                result = String.format("%d B", size);
            }
        }

        return result;
    }
    /**
     * Walks the tree depth-first and deletes only files. Directories stay in place. Any name
     * ending in tv.txt, vtv.txt or his is kept, and directories named web are not entered.
     */
    public static void deleteRecursive( File file) {
        if(!file.getName().endsWith("tv.txt") && !file.getName().endsWith("vtv.txt") && !file.getName().endsWith("his")) {
            if(file.isFile()) {
                file.delete();
            } else if(file.isDirectory() && !file.getName().equals("web")) {
                File[] files = file.listFiles();
                int i = 0;

                for(int count = files.length; i < count; ++i) {
                    deleteRecursive(files[i]);
                }
            }

        }
    }
    /**
     * Showing the footer refreshes its text and bar at once and then posts progressRunnable.
     * Hiding it applies any arrow-key seek collected meanwhile, since a non-zero seekDirection
     * means presses are pending.
     */
    void setOverlayVisible(boolean visible) {
        if(visible) {
            this.overlayShown = true;
            this.findViewById(R.id.play_footer).setVisibility(View.VISIBLE);
            this.updateProgressUi();
            this.post(this.progressRunnable);
        } else {
            this.overlayShown = false;
            this.findViewById(R.id.play_footer).setVisibility(View.INVISIBLE);
            if(this.seekDirection != 0) {
                this.seekToPending();
            }
        }
    }
    /**
     * Pauses the last created player from outside the activity. Setting savedPosition to 0 makes a
     * later onResume seek back to the start.
     */
    public static void pausePlayback() {
        if( instance.videoView.isPlaying()) {
            instance.savedPosition = 0;
            instance.videoView.pause();
        }
    }
    /**
     * Builds the group panel for groupIndex from scratch and removes any earlier overlay first, so
     * calling it again after a group change replaces the list. It does nothing while groupMap is
     * still null.
     */
    void showGroupPanel( int timeout) {
        if(this.groupMap != null) {
            if(this.overlayLayout != null) {
                this.contentLayout.removeView(this.overlayLayout);
            }

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            Group group = this.groupMap.get(Integer.valueOf(this.groupIndex));
            this.overlayLayout = new RelativeLayout(this);
            this.overlayLayout.setBackgroundColor(-1610612736);
            RelativeLayout header = new RelativeLayout(this);
            this.overlayLayout.addView(header);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize((float)DimenUtils.scale(54) / metrics.scaledDensity);
            titleView.setText(group.title);
            header.addView(titleView, LayoutParamsFactory.createScaledRelativeParams(0, 0, 400, 64, true));
            View leftArrow = new View(this);
            leftArrow.setBackgroundResource(R.drawable.tv_group_left);
            header.addView(leftArrow, LayoutParamsFactory.createScaledRelativeParams(0, 17, 18, 30, true));
            View rightArrow = new View(this);
            rightArrow.setBackgroundResource(R.drawable.tv_group_right);
            header.addView(rightArrow, LayoutParamsFactory.createScaledRelativeParams(382, 17, 18, 30, true));
            this.channelScroll = new NScrollView(this);
            this.overlayLayout.addView(this.channelScroll, LayoutParamsFactory.createScaledRelativeParams(0, 96, 400, StoragePaths.screenHeight - 200, true));
            ArrayList channels = group.channel;
            RelativeLayout channelList = new RelativeLayout(this);
            this.channelScroll.addView(channelList);
            int top = 0;

            // Each tab is tagged "c-<i>" and placed 86 units below the previous one, with a height
            // of 72. onKeyDown parses the index back out of this tag, and the up and down handlers
            // scroll by the same 86-unit step.
            for(int i = 0; i < channels.size(); ++i) {
                Tab tab = new Tab(this);
                tab.setOnClickListener(new ChannelClickListener(this));
                StringBuilder tagBuilder = new StringBuilder();
                tab.setTag(tagBuilder.append("c-").append(i).toString());
                tab.setTrans(true);
                tab.setBack(R.drawable.tv_tab_back);
                tab.setPadding(DimenUtils.scale(30), 0, 0, 0);
                tab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tab.setTextColor(Color.WHITE);
                tab.setSingleLine();
                tab.setTextSize((float)DimenUtils.scale(48) / metrics.scaledDensity);
                tab.setText(((Channel)channels.get(i)).title);
                channelList.addView(tab, LayoutParamsFactory.createScaledRelativeParams(0, top, 400, 72, true));
                top += 86;
            }

            RelativeLayout parent = this.contentLayout;
            parent.addView(this.overlayLayout, LayoutParamsFactory.createScaledRelativeParams(0, 0, 440, StoragePaths.screenHeight - 200, true));
            this.groupPanelShown = true;
            // currentChannelTag is set before selectChannelTab is called. That way the lookup of
            // the "previous" tag runs against this new overlay, where a tag left over from an
            // earlier, longer group might not exist. The same tab is unhighlighted and then
            // highlighted.
            int channelIndex = this.findChannelIndex();
            StringBuilder tagBuilder = new StringBuilder();
            this.currentChannelTag = tagBuilder.append("c-").append(channelIndex).toString();
            this.selectChannelTab(this.currentChannelTag);
            // The interaction time is also refreshed by each up, down, left and right key while
            // the panel is open.
            this.lastInteractionTime = System.currentTimeMillis();
            this.scheduleHideOverlay(timeout);
            // Scrolling to the matched channel is posted 200 ms later instead of being run
            // directly here.
            this.postDelayed(new ScrollToChannelRunnable(this, channelIndex), 200);
        }
    }
    public static boolean isStreamUrl(String url) {
        boolean stream;
        if(!url.endsWith(".ts") && !url.startsWith("rtmp://") && !url.startsWith("rtmps://") && !url.startsWith("mms://")) {
            stream = false;
        } else {
            stream = true;
        }

        if(stream && !url.endsWith(".mp4")) {
            if(url.endsWith(".mov")) {
                stream = false;
            }
        } else {
            stream = false;
        }

        return stream;
    }
    /**
     * The timeout is passed on to the runnable, but the post itself is delayed by a fixed 3000 ms.
     */
    void scheduleHideOverlay( int timeout) {
        this.postDelayed(new HideOverlayRunnable(this, timeout), 3000);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour field when it is
     * zero. For example 3725000 gives "01:02:05" and 65000 gives "01:05".
     */
    String formatTime(int millis) {
        int seconds = millis / 1000 % 60;
        int minutes = millis / 1000 / 60 % 60;
        int hours = millis / 1000 / 3600;
        String result;
        if(hours > 0) {
            result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format("%02d:%02d", minutes, seconds);
        }

        return result;
    }

     /**
      * Matches the current URL against the channels of the current group by their UrlUtils.md5
      * form. Falls back to index 0 when none match, so the first tab is highlighted in that case.
      */
     final int findChannelIndex() {
        String currentKey = UrlUtils.md5(this.sourceUrl);
        ArrayList channels = this.groupMap.get(Integer.valueOf(this.groupIndex)).channel;
        int index = 0;

        for(int i = 0; i < channels.size(); ++i) {
            if(currentKey.equals(UrlUtils.md5(((Channel)channels.get(i)).gourl))) {
                index = i;
                break;
            }
        }

        return index;
    }
    /**
     * Records a history entry on every call, even for an empty URL, before deciding anything.
     * Sources accepted by needsDownloadTask get a download task; others are kept in localPlayUrl.
     * Any exception, including one from task creation, shows a toast and finishes the activity.
     */
    final void openUrl( String url) {
        try {
            log("path:" + url);
            His his = new His();
            his.date = FileUtils.currentDate();
            his.time = FileUtils.currentTime();
            his.url = url;
            his.sid = this.sid;
            Histroy.saveHistory(his);
            if(TextUtils.isEmpty(url)) {
                showToast("没有视频播放资源，退出播放任务.");
                this.finish();
            } else {
                if(this.needsDownloadTask(url)) {
                    // The md5 of the URL names the local file, and any file already under that
                    // name is removed before the task is created.
                    this.fileName = UrlUtils.md5(url);
                    File oldFile = new File(StoragePaths.getSpDir() + this.fileName);
                    if(oldFile.exists()) {
                        oldFile.delete();
                    }

                    if(url.endsWith(".torrent")) {
                        XLTaskManager btManager = this.taskManager;
                        String btDir = StoragePaths.getSpDir();
                        // Only the media files of the torrent are passed to the task. The array is
                        // null when the torrent info can't be read.
                        int[] mediaIndexes = this.getMediaFileIndexes(url);
                        int btIndex = this.fileIndex;
                        this.taskId = btManager.createBtTask(url, btDir, mediaIndexes, btIndex);
                    } else if(url.startsWith("magnet:?")) {
                        XLTaskManager magnetManager = this.taskManager;
                        String magnetDir = StoragePaths.getSpDir();
                        String magnetName = this.fileName;
                        int magnetIndex = this.fileIndex;
                        this.taskId = magnetManager.createMagnetTask(url, magnetDir, magnetName, magnetIndex);
                    } else {
                        this.taskId = this.taskManager.createDownloadTask(url, StoragePaths.getSpDir(), this.fileName);
                    }

                    System.out.println("aaa:" + this.taskId);
                    // A task id of 0 means the task could not be created. The next comma-separated
                    // path from the intent is then tried through play, and the activity closes
                    // once every path has been used.
                    if(this.taskId == 0L) {
                        if(this.paths != null && this.paths.length != 0 && this.pathIndex < this.paths.length) {
                            ++this.pathIndex;
                            if(this.pathIndex >= this.paths.length) {
                                showToast("无法开始下载任务");
                                this.finish();
                            } else {
                                this.sourceUrl = this.paths[this.pathIndex];
                                this.play(this.sourceUrl);
                            }
                        } else {
                            showToast("无法开始下载任务");
                            this.finish();
                        }
                        return;
                    } else {
                        this.postDelayed(this.resolveRunnable, 10000);
                    }
                } else {
                    this.localPlayUrl = url;
                    this.postDelayed(this.resolveRunnable, 2000);
                }

                // streamMode later decides whether togglePlayPause uses resume or start, and
                // whether savePosition stores a real position.
                this.post(new ShowLoadingRunnable(this));
                this.streamMode = isStreamUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("无法开始下载任务");
            this.finish();
        }

    }
     final boolean needsDownloadTask(String url) {
        boolean remote = false;
        if(!url.startsWith("thunder://") && !url.startsWith("magnet:?") && !url.startsWith("ed2k://") && !url.startsWith("ftp://")) {
            if(url.endsWith(".torrent")) {
                remote = true;
            }
        } else {
            remote = true;
        }

        return remote;
    }
    private void startInitThread() {
        (new Thread(new PlayerInitRunnable(this))).start();
    }

     /**
      * Read by updateProgressUi. While it is 0 and no key seek is active, the bar follows the live
      * player position; any other value leaves the bar untouched.
      */
     protected int prepareState;

    /**
     * Saves the position before pausing so onResume can return to it. Stream sources are continued
     * with resume instead of start. Afterwards the footer is shown if paused and hidden if
     * playing.
     */
    private void togglePlayPause( ) {
        if(this.videoView.isPlaying()) {
            this.savePosition();
            this.videoView.pause();
            this.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.play_btn);
        } else {
            this.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.stop_btn);
            if(this.streamMode) {
                this.videoView.resume();
            } else {
                this.videoView.start();
            }
        }

        this.updateOverlayVisibility();
    }
    /**
     * Collects the file indexes whose names FileUtils.isMediaFile accepts, in the torrent's own
     * order, and copies them into an int array. It returns null when the torrent info or its file
     * list is missing.
     */
    private int[] getMediaFileIndexes( String url) {
        TorrentInfo torrentInfo = XLTaskManager.getInstance(this).getTorrentInfo(url);
        int[] indexes;
        if(torrentInfo != null && torrentInfo.mSubFileInfo != null) {
            ArrayList mediaIndexes = new ArrayList();

            for(int i = 0; i < torrentInfo.mSubFileInfo.length; ++i) {
                TorrentFileInfo fileInfo = torrentInfo.mSubFileInfo[i];
                if(FileUtils.isMediaFile(fileInfo.mFileName)) {
                    mediaIndexes.add(Integer.valueOf(fileInfo.mFileIndex));
                }
            }

            indexes = new int[mediaIndexes.size()];
            int position = 0;

            for(Iterator iterator = mediaIndexes.iterator(); iterator.hasNext(); ++position) {
                indexes[position] = ((Integer)iterator.next()).intValue();
            }
        } else {
            indexes = null;
        }

        return indexes;
    }


    /**
     * Refreshes the bar, the time labels and the speed label, and returns the position it
     * displayed. The download size and file size for the secondary progress come from the current
     * task, when a task manager exists.
     */
    final int updateProgressUi() {
        XLTaskInfo taskInfo;
        if(this.taskManager == null) {
            taskInfo = null;
        } else {
            taskInfo = this.taskManager.getTaskInfo(this.taskId);
        }

        boolean defaultUpdate = false;
        int duration = this.videoView.getDuration();
        int position;
        // A pending key seek shows its target position instead of the playing position.
        if(this.seekDirection != 0) {
            position = this.seekPosition;
        } else {
            position = this.videoView.getCurrentPosition();
        }

        boolean updateBar;
        // Without key input, the bar is updated only while prepareState is 0, using the live
        // position. With key input, the target is clamped to seekBase. A forward seek may not show
        // less than seekBase. A backward seek may not show more than seekBase, or less than
        // seekDirection minus two percent of the duration.
        if(!this.keySeeking) {
            if(this.prepareState != 0) {
                updateBar = defaultUpdate;
            } else {
                position = this.videoView.getCurrentPosition();
                updateBar = true;
            }
        } else if(this.seekDirection > 0 && position < this.seekBase) {
            position = this.seekBase;
            this.seekPosition = this.seekBase;
            updateBar = true;
        } else if(this.seekDirection < 0 && (position > this.seekBase || position < this.seekDirection - duration / 100 * 2)) {
            position = this.seekBase;
            this.seekPosition = this.seekBase;
            updateBar = true;
        } else {
            updateBar = true;
        }

        // The bar runs from 0 to 100. For a position of 30000 in a 120000 ms video it gets 25. The
        // secondary progress is the floored download percentage, so 512 of 2048 bytes gives 25.
        if((updateBar & this.seekBar != null) && duration > 0) {
            this.seekBar.setProgress(position * 100 / duration);
            if(taskInfo != null && taskInfo.mFileSize > 0) {
                SeekBar bar = this.seekBar;
                double downloadedPercent = (double)taskInfo.mDownloadSize * 100.0D / (double)taskInfo.mFileSize;
                double flooredPercent = Math.floor(downloadedPercent);
                int secondaryProgress = (int)flooredPercent;
                bar.setSecondaryProgress(secondaryProgress);
            }
        }

        // The time labels are written even when the bar update was skipped above.
        this.duration = duration;
        String currentText = this.formatTime(position);
        ((TextView)this.findViewById(R.id.play_cur_time)).setText(currentText);
        String durationText = this.formatTime(duration);
        ((TextView)this.findViewById(R.id.play_sum_time)).setText(durationText);
        // Shows the player's TCP speed through formatSize, so 1572864 shows as "1.5 M/s".
        TextView speedView = (TextView)this.findViewById(R.id.play_buffer_speed);
        StringBuilder speedBuilder = new StringBuilder();
        long tcpSpeed = this.videoView.getTcpSpeed();
        String speedSize = formatSize(tcpSpeed);
        StringBuilder speedWithUnit = speedBuilder.append(speedSize).append("/s");
        String speedText = speedWithUnit.toString();
        speedView.setText(speedText);
        return position;
    }
    /**
     * Expects both the current tag and the new tag to match tabs in overlayLayout, because the
     * found tabs are used directly.
     */
    private void selectChannelTab(String tag) {
        Tab previousTab = (Tab)this.overlayLayout.findViewWithTag(this.currentChannelTag);
        previousTab.setHighlight(false);
        this.currentChannelTag = tag;
        ((Tab)this.overlayLayout.findViewWithTag(this.currentChannelTag)).setHighlight(true);
    }
    /**
     * The footer stays visible while paused and hides while playing, so hiding also commits a
     * pending key seek.
     */
    private void updateOverlayVisibility() {
        if(this.videoView.isPlaying()) {
            this.setOverlayVisible(false);
        } else {
            this.setOverlayVisible(true);
        }

    }

    // Applies the position chosen with the arrow keys and resumes playback if paused.
    final void seekToPending() {
        // Nothing happens for stream sources or when seekPosition is -1, which means no target.
        // After the seek, seekBase becomes the target, which updateProgressUi clamps against, and
        // seekPosition goes back to -1. A paused player is started through togglePlayPause.
        if(this.seekPosition >= 0 && !this.streamMode) {
            this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            this.post(this.speedRunnable);
            this.videoView.seekTo(this.seekPosition);
            this.seekBase = this.seekPosition;
            this.seekPosition = -1;
            if(!this.videoView.isPlaying()) {
                this.togglePlayPause();
            }
        }
    }
    /**
     * Runs its work on a new thread, off the UI thread.
     */
    private void killBackgroundApps() {
        (new Thread(new KillBackgroundAppsRunnable(this))).start();
    }

    /**
     * Called from onDestroy. It runs on a new thread, so the activity is not held up while
     * finishing.
     */
    static void clearCache() {
        (new Thread(new ClearCacheRunnable())).start();
    }

     /**
      * -1 until the first arrow-key seek press. The seek handler then records seekBase from the
      * live position.
      */
     int seekStarted;

     /**
      * Target position of the pending key seek, or -1 when none is pending.
      */
     int seekPosition;

     /**
      * Position the current key seek started from, or was last applied at.
      */
     int seekBase;
     /**
      * showOverlay stores the show time and timeout here for the idle thread.
      */
     long idleStartTime;
     int idleTimeout;
     Thread idleThread;

     /**
      * Time of the last group panel interaction, refreshed when the panel is built and on each
      * navigation key.
      */
     long lastInteractionTime;

    boolean streamMode;
    /**
     * 0 when no key seek is active, -1 after a left press and 1 after a right press. It keeps the
     * first direction until it is reset.
     */
    int seekDirection;
     int retryCount;
    /**
     * Time of the last accepted key, used to drop presses that follow too quickly.
     */
    long lastKeyTime;
    Runnable speedRunnable;
    /**
     * The -1 values in seekStarted, seekPosition and seekBase mean no key seek is in progress.
     */
    public XLVideoPlayer() {
        this.seekDirection = 0;
        this.seekStarted = -1;
        this.seekPosition = -1;
        this.retryCount = 3;
        this.seekBase = -1;
        this.streamMode = false;
        this.videoType = "movie";
        this.speedRunnable = new SpeedUpdateRunnable(this);
    }

      /**
       * Stream sources store -1, because onResume seeks them to 0 instead of to a saved position.
       */
      public int savePosition() {
        if(!this.streamMode) {
            this.savedPosition = this.videoView.getCurrentPosition();
        } else {
            this.savedPosition = -1;
        }

        return this.savedPosition;
    }

    /**
     * The idle thread is created once. Later calls only refresh idleTimeout and idleStartTime for
     * it, and a timeout of 0 leaves both unchanged.
     */
    public void showOverlay(int timeout) {
        this.overlayShown = true;
        this.setOverlayVisible(true);
        if(timeout != 0) {
            this.idleTimeout = timeout;
            this.idleStartTime = System.currentTimeMillis();
            if(this.idleThread == null) {
                this.idleThread = new Thread(new IdleCheckRunnable(this));
                this.idleThread.start();
            }
        }

    }

    public void seekTo(int position) {
        this.videoView.seekTo(position);
    }

     /**
      * Releases the running task and player first, then opens the new URL 2 s later through
      * StartPlayRunnable. Callers set sourceUrl beforehand so findChannelIndex matches the new
      * channel.
      */
     protected void play(String url) {
        if(this.taskManager != null) {
            this.taskManager.releaseTask(this.taskId);
        }

        if(this.videoView != null) {
            this.videoView.release(true);
        }

        this.postDelayed(new StartPlayRunnable(this, url), 2000);
    }

    public void resumePlay() {
        this.videoView.start();
    }

    public void pausePlay() {
        this.videoView.pause();
    }

    /**
     * Sets instance before anything else so pausePlayback works. It then fills paths, sourceUrl,
     * fileIndex and the video type from the intent before the init thread starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.replaceActivity(this);
        instance=this;
        this.killBackgroundApps();
        this.contentLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.video_play);
        this.setContentView(this.contentLayout);
        String pathExtra = this.getIntent().getStringExtra("path");
        this.sid = this.getIntent().getStringExtra("sid");
        this.videoType = this.getIntent().getStringExtra("vtype");
        if(this.videoType == null) {
            this.videoType = "movie";
        }

        if(pathExtra != null) {
            // Several sources can be given, separated by commas. The first becomes sourceUrl and
            // the rest are tried in turn by openUrl when task creation fails.
            this.paths = pathExtra.split(",");
            String[] splitPaths = this.paths;
            int pathCount = this.paths.length;
            if(pathCount != 0 && splitPaths != null) {
                String[] allPaths = this.paths;
                this.sourceUrl = allPaths[0];
            } else {
                this.finish();
            }
        }

        // A non-numeric index extra makes Integer.parseInt throw here.
        String indexExtra = this.getIntent().getStringExtra("index");
        if(indexExtra != null) {
            this.fileIndex = Integer.parseInt(indexExtra);
        } else {
            this.fileIndex = -1;
        }

        // The group list is requested only when a sid was passed. GroupListCallback receives the
        // response.
        if(this.sid != null) {
            StringBuilder urlBuilder = new StringBuilder();
            String listUrl = urlBuilder.append("http://api.example/api/tvlist.php?sid=").append(this.sid).toString();
            HttpClient.postJson(listUrl, "", new GroupListCallback(this), 3);
        }

        this.startInitThread();
        this.findViewById(R.id.pr).setOnClickListener(new PlayPauseClickListener(this));
        // The player and seek bar listeners are wired up after the init thread has started.
        this.videoView = (IjkVideoView)this.findViewById(R.id.player_view);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnSeekCompleteListener(new SeekCompleteListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
        videoView.setOnInfoListener(new InfoListener(this));
        this.loadingProgress = (ProgressBar)this.findViewById(R.id.loading);
        this.seekBar = (SeekBar)this.findViewById(R.id.play_seek_bar);
        this.seekBar.setOnTouchListener(new TouchListener(this));
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.mediaRenderer = new com.geniusgithub.mediarender.center.j(this);
        this.mediaRenderer.a(new PlayerControlListener(this));
    }

    /**
     * Stops playback and releases the current task. Cache cleanup is then started on its own
     * thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.videoView != null) {
            this.videoView.stopPlayback();
        }

        if(this.taskManager != null) {
            this.taskManager.releaseTask(this.taskId);
        }

        clearCache();
        if(this.mediaRenderer != null) {
            this.mediaRenderer.a();
        }

    }

    /**
     * Each call marks keySeeking. A key arriving within 256 ms of the last accepted key returns
     * false unhandled, and lastKeyTime is not moved for it. So presses at 0, 100 and 300 ms accept
     * the first and third.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keySeeking = true;
        if(this.lastKeyTime == 0) {
            this.lastKeyTime = System.currentTimeMillis();
        } else if(System.currentTimeMillis() - this.lastKeyTime < 256) {
            return false;
        }

        this.lastKeyTime = System.currentTimeMillis();
        switch(keyCode) {
            // Back closes the group panel when it is open and consumes the key. Otherwise the key
            // goes to super.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if(this.overlayLayout != null) {
                    this.contentLayout.removeView(this.overlayLayout);
                    this.groupPanelShown = false;
                    this.overlayLayout = null;
                    return true;
                }
                break;
            // Moves the highlight up one tab. The list scrolls one 86-unit row when the new tab's
            // top is above the scroll view's top.
            case KeyEvent.KEYCODE_DPAD_UP:
                if(this.groupPanelShown) {
                    String[] tagParts = this.currentChannelTag.split("-");
                    int channelIndex = Integer.parseInt(tagParts[1]);
                    if(channelIndex > 0) {
                        --channelIndex;
                        this.selectChannelTab("c-" + channelIndex);
                        String lookupTag = "c-" + channelIndex;
                        View tabView = this.overlayLayout.findViewWithTag(lookupTag);
                        if(tabView != null) {
                            int[] tabLocation = new int[2];
                            tabView.getLocationOnScreen(tabLocation);
                            int[] scrollLocation = new int[2];
                            this.channelScroll.getLocationOnScreen(scrollLocation);
                            if(tabLocation[1] < scrollLocation[1]) {
                                channelScroll.scrollBy(0, -DimenUtils.scale(86));
                            }
                        }
                    }

                    this.lastInteractionTime = System.currentTimeMillis();
                }
                break;
            // Moves the highlight down one tab. The visible area is taken as 774 units below the
            // scroll view's top, and the list scrolls one row when the tab starts at or beyond it.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(this.groupPanelShown) {
                    String[] tagParts = this.currentChannelTag.split("-");
                    int channelIndex = Integer.parseInt(tagParts[1]);
                    Group group = this.groupMap.get(Integer.valueOf(this.groupIndex));
                    if(channelIndex < group.channel.size() - 1) {
                        ++channelIndex;
                        this.selectChannelTab("c-" + channelIndex);
                        String lookupTag = "c-" + channelIndex;
                        View tabView = this.overlayLayout.findViewWithTag(lookupTag);
                        if(tabView != null) {
                            int[] tabLocation = new int[2];
                            tabView.getLocationOnScreen(tabLocation);
                            int[] scrollLocation = new int[2];
                            this.channelScroll.getLocationOnScreen(scrollLocation);
                            int tabTop = tabLocation[1];
                            int visibleBottom = scrollLocation[1] + DimenUtils.scale(774);
                            if(tabTop >= visibleBottom) {
                                channelScroll.scrollBy(0, DimenUtils.scale(86));
                            }
                        }
                    }

                    this.lastInteractionTime = System.currentTimeMillis();
                }
                break;
            // Without the panel, left has no break and falls into the right case, so both arrows
            // share the seek code below.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(this.groupPanelShown) {
                    if(this.groupIndex > 0) {
                        --this.groupIndex;
                        this.showGroupPanel(this.overlayTimeout);
                    }

                    this.lastInteractionTime = System.currentTimeMillis();
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(this.groupPanelShown) {
                    if(this.groupIndex < this.groupMap.size() - 1) {
                        ++this.groupIndex;
                        this.showGroupPanel(this.overlayTimeout);
                    }

                    this.lastInteractionTime = System.currentTimeMillis();
                    return true;
                }

                // The direction is fixed by the first press of a seek. Later presses in either
                // direction still move the target.
                if(this.seekDirection == 0) {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        this.seekDirection = -1;
                    } else {
                        this.seekDirection = 1;
                    }
                }

                // The first press of a seek records the live position as both the base and the
                // starting target.
                if(this.seekStarted == -1) {
                    this.seekStarted = 0;
                    this.seekBase = this.videoView.getCurrentPosition();
                    if(this.seekBase > 0) {
                        this.seekPosition = Math.max(this.videoView.getCurrentPosition(), this.seekBase);
                    } else {
                        this.seekPosition = this.videoView.getCurrentPosition();
                    }
                }

                // Each press moves the target by one percent of the duration, clamped to 0 through
                // duration. In a 600000 ms video that is 6000 ms per press. The seek is applied
                // once the footer hides.
                int duration = this.videoView.getDuration();
                int newPosition = this.seekPosition;
                int step;
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    step = -duration / 100;
                } else {
                    step = duration / 100;
                }

                newPosition += step;
                this.seekPosition = newPosition;
                this.seekPosition = Math.max(0, Math.min(this.seekPosition, duration));
                this.showOverlay(this.overlayTimeout);
                return true;
            // With the panel open, Enter plays the highlighted channel, found by parsing the index
            // from its tag. Otherwise it toggles play and pause.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if(this.groupPanelShown) {
                    String[] tagParts = this.currentChannelTag.split("-");
                    int channelIndex = Integer.parseInt(tagParts[1]);
                    String channelUrl = this.groupMap.get(Integer.valueOf(this.groupIndex)).channel.get(channelIndex).gourl;
                    this.sourceUrl = channelUrl;
                    this.play(channelUrl);
                    return true;
                }

                this.togglePlayPause();
                this.showOverlay(this.overlayTimeout);
                return true;
            // Menu toggles the group panel and then shows the footer. It has no return, so it
            // falls through to super.onKeyDown.
            case KeyEvent.KEYCODE_MENU:
                if(this.overlayLayout != null) {
                    this.contentLayout.removeView(this.overlayLayout);
                    this.groupPanelShown = false;
                    this.overlayLayout = null;
                } else {
                    this.showGroupPanel(this.overlayTimeout);
                }

                this.showOverlay(this.overlayTimeout);
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the position before pausing so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(this.videoView.isPlaying()) {
            this.savePosition();
            this.videoView.pause();
            this.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.play_btn);
        }

    }

    /**
     * Restarts a stopped player. Stream sources seek to 0 and others to savedPosition.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!this.videoView.isPlaying()) {
            this.videoView.resume();
            this.findViewById(R.id.play_pause_image).setBackgroundResource(R.drawable.stop_btn);
            if(this.streamMode) {
                this.videoView.seekTo(0);
            } else {
                this.videoView.seekTo(this.savedPosition);
            }
        }
    }

    /**
     * If still playing at stop, savedPosition is reset to 0, so the next onResume starts from the
     * beginning.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(this.videoView.isPlaying()) {
            this.savedPosition = 0;
            this.videoView.pause();
        }
    }
}
