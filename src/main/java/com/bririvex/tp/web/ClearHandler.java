package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;

import com.bririvex.tp.ClearActivity;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class ClearHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            // Any path other than "/clear" leaves response null.
            switch (act) {
                case "/clear":
                    Intent intent = new Intent(context, ClearActivity.class);
                    // NEW_TASK is required because context may be the service rather than an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // ok() is returned once the start is requested, not when the clearing ends.
                    response = ok();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
