package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;

import com.bririvex.tp.MainActivity;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class MainActivityHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            // Only "/home" answers; any other path returns null.
            switch (act) {
                case "/home":
                    Intent intent = new Intent(context, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
