package com.bririvex.tp.web;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import my.app.engine.BaseActivity;

import bridenia.XLVideoPlayer;

public class ChannelHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        // Any path other than "/channel" falls through and returns null.
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/channel":
                    BaseActivity activity = BaseActivity.getInstance();
                    // Only a player in front with its groups loaded can answer; anything else gets
                    // err().
                    if (!(activity instanceof XLVideoPlayer) || ((XLVideoPlayer) activity).groupMap == null) {
                        return err();
                    }
                    // Only the map's values are sent, as a JSON array.
                    response = msg(JSON.toJSONString(((XLVideoPlayer) activity).groupMap.values()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
