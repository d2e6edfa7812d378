package com.bririvex.tp.web;

import android.util.Log;

import my.app.engine.callbacks.Callback;

class HeartbeatCallback implements Callback {
    final HeartbeatRunnable heartbeat;

    HeartbeatCallback(HeartbeatRunnable heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void callback(Object result) {
        Log.i("aaa", result + "");
    }
}
