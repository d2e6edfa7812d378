package com.bririvex.tp.web;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import my.app.engine.utils.AppUtils;

public class PackageHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/apps":
                    PackageManager pm = context.getPackageManager();
                    JSONArray apps = new JSONArray();
                    // Each entry is {package, label}, with the label loaded through the
                    // PackageManager.
                    for (PackageInfo info : AppUtils.getInstalledApps(context)) {
                        JSONObject app = new JSONObject();
                        app.put("package", info.packageName);
                        // loadLabel falls back to the package name when the app has no label.
                        app.put("label", info.applicationInfo.loadLabel(pm).toString());
                        apps.add(app);
                    }
                    response = msg(apps.toJSONString());
                    break;
            }
        } catch (Exception e) {
            // A failure anywhere in the loop is logged, and the response stays null.
            e.printStackTrace();
        }

        return response;
    }
}
