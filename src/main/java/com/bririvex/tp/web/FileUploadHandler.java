package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bririvex.tp.MyImageView;
import com.bririvex.tp.activity.ActivityHelper;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.IOException;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.AppInstallOrUnInstallReceiver;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.FileUtils;

import bridenia.XLVideoPlayer;

public class FileUploadHandler extends WebHandlerBase {

    private static Response handleUpload(final Context context, final IHTTPSession session) throws IOException {
        Response response;
        String path = session.getParms().get("file");
        if (postParams != null) {
            path = postParams.get("file");
            postParams.clear();
        }

        File file = new File(path);
        // only a file in the folder that uploads land in is opened
        if (file.exists() && file.getCanonicalPath().startsWith(new File(StoragePaths.getSpDir()).getCanonicalPath() + File.separator)) {
            String lowercaseName = path.toLowerCase();
            if (lowercaseName.endsWith(".apk")) {
                try {
                    String[] exec = {"chmod", "777", file.getPath()};
                    Runtime.getRuntime().exec(exec).waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String packageName = getApkPackageName(context, file.getAbsolutePath());
                AppInstallOrUnInstallReceiver.files.put(packageName, path);
                AppUtils.installApk(context, file);
            } else if (lowercaseName.endsWith(".mp4") || lowercaseName.endsWith(".mov")) {
                ActivityHelper.finishActivity();
                Intent intent = new Intent(context, XLVideoPlayer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path", Uri.fromFile(file).toString());
                context.startActivity(intent);
            } else if (path.endsWith("vtv.txt") || path.endsWith("tv.txt")) {
                FileUtils.deleteFile(path);
            } else if (path.endsWith(".torrent")) {
                openTorrent(context, file.getAbsolutePath());
            } else if (lowercaseName.endsWith(".png") || lowercaseName.endsWith(".jpg") || lowercaseName.endsWith(".jpeg")) {
                ActivityHelper.finishActivity();
                Intent intent = new Intent(context, MyImageView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("file", file.getAbsolutePath());
                context.startActivity(intent);
            }

            response = ok();
        } else {
            response = err();
        }

        return response;
    }

    private static void openTorrent(Context context, String path) {
        Intent intent = new Intent(context, XLVideoPlayer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    private static String getApkPackageName(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        return info.applicationInfo.packageName;
    }

    public static Response handle(Context context, IHTTPSession session) throws IOException {
        String act = getAct(session);
        Response response;
        switch (act) {
            case "/file/upload":
                response = handleUpload(context, session);
                break;
            default:
                response = null;
                break;
        }

        return response;
    }
}
