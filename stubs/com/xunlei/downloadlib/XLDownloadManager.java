// Stand-in for the Xunlei download library (a P2P engine). http/https/ftp tasks really download
// into filePath/fileName with java.net.URL; magnet, ed2k and BT tasks are accepted and stay
// running with nothing downloaded (no peers here). Torrent files are read for their file list.
package com.xunlei.downloadlib;

import com.xunlei.downloadlib.parameter.BtIndexSet;
import com.xunlei.downloadlib.parameter.BtTaskParam;
import com.xunlei.downloadlib.parameter.EmuleTaskParam;
import com.xunlei.downloadlib.parameter.GetFileName;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.MagnetTaskParam;
import com.xunlei.downloadlib.parameter.P2spTaskParam;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;
import com.xunlei.downloadlib.parameter.XLTaskLocalUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class XLDownloadManager {
    private static final XLDownloadManager instance = new XLDownloadManager();
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    /** One task; a download thread for http/https/ftp, otherwise never started. */
    private static final class Task extends Thread {
        final XLTaskInfo info = new XLTaskInfo();
        final String url;
        final File file;
        volatile boolean stopped;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
            info.mTaskStatus = 1;
            setDaemon(true);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            try {
                URLConnection connection = new URL(url).openConnection();
                info.mFileSize = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        info.mDownloadSize += read;
                        info.mDownloadSpeed = info.mDownloadSize * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    }
                }
                if (!stopped) {
                    info.mFileSize = info.mDownloadSize;
                    info.mTaskStatus = 2;
                }
            } catch (Exception e) {
                info.mTaskStatus = 3;
            }
        }
    }

    public static XLDownloadManager getInstance() {
        return instance;
    }

    private void add(Task task, GetTaskId taskId) {
        taskId.mTaskId = lastId.incrementAndGet();
        tasks.put(taskId.mTaskId, task);
    }

    /** thunder://BASE64 of "AA" + url + "ZZ" -> url */
    public String parserThunderUrl(String url) {
        String inner = new String(Base64.getDecoder().decode(url.substring("thunder://".length())), StandardCharsets.UTF_8);
        return inner.substring(2, inner.length() - 2);
    }

    /** The last path segment, or a magnet's dn= */
    public void getFileNameFromUrl(String url, GetFileName fileName) {
        if (url.startsWith("magnet:")) {
            fileName.mFileName = "";
            for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
                if (param.startsWith("dn=")) {
                    fileName.mFileName = URLDecoder.decode(param.substring(3), StandardCharsets.UTF_8);
                }
            }
        } else {
            String path = url.split("[?#]")[0];
            fileName.mFileName = path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public void createP2spTask(P2spTaskParam param, GetTaskId taskId) {
        add(new Task(param.mUrl, new File(param.mFilePath, param.mFileName)), taskId);
    }

    public void createEmuleTask(EmuleTaskParam param, GetTaskId taskId) {
        add(new Task(null, null), taskId);
    }

    public void createBtMagnetTask(MagnetTaskParam param, GetTaskId taskId) {
        add(new Task(null, null), taskId);
    }

    public void createBtTask(BtTaskParam param, GetTaskId taskId) {
        add(new Task(null, null), taskId);
    }

    public void setDownloadTaskOrigin(long taskId, String origin) {
    }

    public void setOriginUserAgent(long taskId, String userAgent) {
    }

    public void setTaskLxState(long taskId, int a, int b) {
    }

    public void startDcdn(long taskId, int a, String b, String c, String d) {
    }

    public void selectBtSubTask(long taskId, BtIndexSet indexSet) {
    }

    public void startTask(long taskId, boolean b) {
        Task task = tasks.get(taskId);
        if (task != null && task.url != null && task.getState() == Thread.State.NEW) {
            task.start();
        }
    }

    public void stopTask(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            task.stopped = true;
        }
    }

    public void releaseTask(long taskId) {
        tasks.remove(taskId);
    }

    public void getTaskInfo(long taskId, int mode, XLTaskInfo info) {
        Task task = tasks.get(taskId);
        if (task != null) {
            info.mTaskStatus = task.info.mTaskStatus;
            info.mDownloadSize = task.info.mDownloadSize;
            info.mFileSize = task.info.mFileSize;
            info.mDownloadSpeed = task.info.mDownloadSpeed;
        }
    }

    public void getLocalUrl(String path, XLTaskLocalUrl localUrl) {
        localUrl.mStrUrl = path;
    }

    /** Files of a .torrent: info.files[].path, or info.name for a single file; none when unreadable. */
    public void getTorrentInfo(String torrentPath, TorrentInfo torrentInfo) {
        try {
            Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) bdecode(Files.readAllBytes(new File(torrentPath).toPath()), new int[1])).get("info");
            List<?> files = (List<?>) info.get("files");
            int count = files == null ? 1 : files.size();
            TorrentFileInfo[] result = new TorrentFileInfo[count];
            for (int i = 0; i < count; i++) {
                result[i] = new TorrentFileInfo();
                result[i].mFileIndex = i;
                if (files == null) {
                    result[i].mFileName = (String) info.get("name");
                } else {
                    List<?> path = (List<?>) ((Map<?, ?>) files.get(i)).get("path");
                    result[i].mFileName = (String) path.get(path.size() - 1);
                }
            }
            torrentInfo.mSubFileInfo = result;
        } catch (Exception e) {
            // not a readable torrent: no files
        }
    }

    /** Bencode: dictionaries, lists, integers, strings (as UTF-8 text); at[0] is the read position. */
    private static Object bdecode(byte[] data, int[] at) {
        byte type = data[at[0]];
        if (type == 'd' || type == 'l') {
            at[0]++;
            Map<Object, Object> map = new HashMap<>();
            List<Object> list = new ArrayList<>();
            while (data[at[0]] != 'e') {
                if (type == 'd') {
                    map.put(bdecode(data, at), bdecode(data, at));
                } else {
                    list.add(bdecode(data, at));
                }
            }
            at[0]++;
            return type == 'd' ? map : list;
        }
        int end = at[0];
        while (data[end] != (type == 'i' ? 'e' : ':')) {
            end++;
        }
        if (type == 'i') {
            long value = Long.parseLong(new String(data, at[0] + 1, end - at[0] - 1, StandardCharsets.US_ASCII));
            at[0] = end + 1;
            return value;
        }
        int length = Integer.parseInt(new String(data, at[0], end - at[0], StandardCharsets.US_ASCII));
        at[0] = end + 1 + length;
        return new String(data, end + 1, length, StandardCharsets.UTF_8);
    }
}
