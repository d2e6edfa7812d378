package com.bririvex.tp.web;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import my.app.engine.utils.AppUtils;

public class IconHandler extends WebHandlerBase {
    public static Response handle(Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        if (act.startsWith("/icon/")) {
            byte[] icon = AppUtils.getAppIcon(context, act.substring("/icon/".length()));
            if (icon == null) {
                response = ok();
            } else {
                response = img(icon);
            }
        }

        return response;
    }
}
