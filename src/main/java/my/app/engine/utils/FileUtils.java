package my.app.engine.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipFile;

public class FileUtils {

    private static final String[] VIDEO = { ".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv", ".wmv", ".mov", ".ts", ".3gp", ".mpg", ".mpeg", ".m4v", ".vob", ".webm" };
    private static final String[] AUDIO = { ".mp3", ".aac", ".flac", ".wav", ".ape", ".ogg", ".m4a", ".wma" };

    /**
     * A new formatter on each call, so callers on different threads never share one. It uses the
     * default locale and time zone.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String currentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private static boolean endsWith(String name, String[] exts) {
        // The match ignores case, so "CLIP.MKV" counts as a video.
        String lower = name.toLowerCase();
        for (String ext : exts) {
            if (lower.endsWith(ext))
                return true;
        }
        return false;
    }

    public static boolean isVideoFile(String name) {
        return endsWith(name, VIDEO);
    }

    // 视频或音频
    public static boolean isMediaFile(String name) {
        return endsWith(name, VIDEO) || endsWith(name, AUDIO);
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted, including when the file does not exist.
        return new File(path).delete();
    }

    // 渠道名：清单中的UMENG_CHANNEL，没有时为空
    public static String getChannel(Context context) {
        // Missing meta-data makes metaData null. The exception that follows is caught, so that
        // case also gives "".
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }

    // 本机第一个非回环的IPv4地址
    public static String getLocalIp(Context context) {
        try {
            // Takes the first match in the system's interface order. With several networks up,
            // which address is returned depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when no interface has an IPv4 address other than loopback, or when listing the
        // interfaces fails.
        return "127.0.0.1";
    }

    // 能解码的图片；种子文件（PlayHandler也经此下载）不为空即可
    public static boolean isValidFile(String path) {
        if (path.endsWith(".torrent"))
            return new File(path).length() > 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no bitmap is allocated. When decoding fails, outWidth
        // and outHeight stay at or below 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    // 下载完整的安装包：能作为zip打开（缺少结尾目录的不完整文件打不开）
    public static boolean isVerifiedFile(String path) {
        try {
            // Opening a zip reads its central directory, which sits at the end of the file, so a
            // truncated download fails here.
            new ZipFile(path).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
