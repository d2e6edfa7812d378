package com.bririvex.tp.web;

import android.content.Context;
import android.content.res.AssetManager;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.LogUtils;

/**
 * 1，如果文件中有，返回文件中的
 * 2，如果没有从assets中返回
 */
public class StaticFileHandler extends WebHandlerBase {

    // 1, 优先从data中获取
    // 2, 缺省从assets中获取
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        if (act.equals("/")
                || act.length() == 0
                || act.endsWith(".html")
                || act.endsWith(".htm")
                || act.endsWith(".css")
                || act.endsWith(".js")
                || act.endsWith(".png")
                || act.endsWith(".gif")
                || act.endsWith(".jpg")
                || act.endsWith(".jpeg")) {
            try {
                InputStream is;
                if (act.equals("/") || act.length() == 0) {
                    act = "/index.html";
                }

                String type;
                if (act.endsWith(".html") || act.endsWith(".htm")) {
                    type = "text/html";
                } else if (act.endsWith(".css")) {
                    type = "text/css";
                } else if (act.endsWith(".js")) {
                    type = "application/x-javascript";
                } else if (act.endsWith(".png")) {
                    type = "image/png";
                } else if (act.endsWith(".gif")) {
                    type = "image/gif";
                } else if (act.endsWith(".jpg") || act.endsWith(".jpeg")) {
                    type = "image/jpg";
                } else {
                    type = "text/html";
                }

                File file = new File(StoragePaths.getSpDir() + "web", act);
                // a path that leaves the web folder is not served
                if (!file.getCanonicalPath().startsWith(new File(StoragePaths.getSpDir() + "web").getCanonicalPath() + File.separator)) {
                    return err();
                }
                if (file.exists()) {
                    is = new FileInputStream(file);
                } else {
                    AssetManager assets = context.getAssets();
                    is = assets.open("web" + act);
                }

                response = stream(type, is);
            } catch (Exception e) {
                LogUtils.removeString(context, "ver");
                e.printStackTrace();
                response = err();
            }

            return response;
        }

        return response;
    }
}
