package com.bririvex.tp.web;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.AppUtils;

public class StorageHandler extends WebHandlerBase {
    private static Response getStorageStat() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = (long) statfs.getBlockCount() * statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        long free = availableBlocks * statfs.getBlockSize();
        return msg("{\"totalBytes\":" + total + ", \"availableBytes\":" + free + "}");
    }

    private static void clearCache() {
        delete(new File(StoragePaths.getSpDir()));
    }

    public static void delete(File file) {
        if (file.getName().endsWith("tv.txt")) {
            return;
        } else if (file.getName().endsWith("vtv.txt")) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                if (file.getName().equals("web")) {
                    return;
                }

                File[] files = file.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    delete(files[i]);
                }
            }

        }
    }

    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response;
        switch (act) {
        case "/sdcard_stat":
            response = getStorageStat();
            break;
        case "/version":
            response = msg(AppUtils.getVersionName(context));
            break;
        case "/clearCache":
            clearCache();
            response = ok();
            break;
        default:
            response = null;
        }

        return response;
    }
}
