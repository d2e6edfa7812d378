package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bririvex.tp.WebActivity;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Opens the "url" query parameter in WebActivity on "/web". It returns null for other paths, and
 * also when starting the activity throws.
 */
public class WebHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/web":
                    String url = session.getParms().get("url");
                    // Covers both a missing parameter and an empty one, and answers 400 before any
                    // activity is started.
                    if (TextUtils.isEmpty(url)) {
                        return err();
                    }
                    Intent intent = new Intent(context, WebActivity.class);
                    // The context passed in need not be an activity, so the new screen must start
                    // in a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    response = ok();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
