package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import bridenia.XLVideoPlayer;

final class DelayedPlayRunnable implements Runnable {
    final Map<String, String> parms;
    final Context context;

    DelayedPlayRunnable(Map<String, String> parms, Context context) {
        this.parms = parms;
        this.context = context;
    }

    public void run() {
        if (this.parms.get("playUrl").endsWith(".torrent")) {
            PlayHandler.playTorrent(this.context, this.parms.get("playUrl"));
        } else {
            Intent intent = new Intent(this.context, XLVideoPlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("path", this.parms.get("playUrl"));
            intent.putExtra("sid", this.parms.get("sid"));
            this.context.startActivity(intent);
        }

    }
}
