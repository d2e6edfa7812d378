package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.activity.ActivityHelper;
import com.bririvex.tp.download.HttpClient;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Map;

import my.app.engine.BaseActivity;
import my.app.engine.utils.UrlUtils;

import bridenia.XLVideoPlayer;

public class PlayHandler extends WebHandlerBase {
    private static boolean isNumeric(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char ch = chars[i];
            if (ch < '0' || ch > '9') {
                return false;
            }
        }

        return true;
    }

    static void playTorrent(Context context, String url) {
        HttpClient.downloadDefault(context, url, UrlUtils.md5(url) + ".torrent", new PlayFileCallback(context), 3, false);
    }

    private static void openShareCode(final Context context, final String shareCode) {
        if (shareCode != null && shareCode.length() != 0) {
            Intent intent = new Intent(context, MoiesViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", "http://cast-service.example/api/getcode.php");
            intent.putExtra("arg", "{\"code\":\"" + shareCode + "\"}");
            context.startActivity(intent);
        } else {
            BaseActivity.getInstance().showToast("分享码错误");
        }
    }

    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/play":
                    Map<String, String> parms = session.getParms();
                    if (!TextUtils.isEmpty(parms.get("playUrl"))) {
                        // an all-digit playUrl is a share code rather than a media address
                        if (isNumeric(parms.get("playUrl"))) {
                            openShareCode(context, parms.get("playUrl"));
                            response = ok();
                            break;
                        }

                        ActivityHelper.finishActivity();
                        Handler handler = new Handler(context.getMainLooper());
                        handler.postDelayed(new DelayedPlayRunnable(parms, context), 1000L);
                    }

                    response = ok();
                    break;
                case "/playStop":
                    XLVideoPlayer.pausePlayback();
                    response = ok();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
