package com.bririvex.tp.web;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import my.app.engine.callbacks.Callback;

import bridenia.XLVideoPlayer;

final class PlayFileCallback implements Callback {
    final Context context;

    PlayFileCallback(Context context) {
        this.context = context;
    }

    public void callback(Object result) {
        if (result != null) {
            File file = (File)result;
            Intent intent = new Intent(this.context, XLVideoPlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("path", file.getAbsolutePath());
            this.context.startActivity(intent);
        }

    }
}
