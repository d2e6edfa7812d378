package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bririvex.tp.MyImageView;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Map;

public class ImageViewHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/imageview":
                    Map<String, String> parms = session.getParms();
                    String urls = parms.get("url");
                    if (!TextUtils.isEmpty(urls)) {
                        Intent intent = new Intent(context, MyImageView.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String time = parms.get("time");
                        intent.putExtra("urls", urls);
                        intent.putExtra("time", time);
                        context.startActivity(intent);
                    }
                    response = ok();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
