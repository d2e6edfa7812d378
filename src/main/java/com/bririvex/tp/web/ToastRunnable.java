package com.bririvex.tp.web;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final HttpSer server;
    final String message;

    ToastRunnable(HttpSer server, String message) {
        this.server = server;
        this.message = message;
    }

    public void run() {
        Toast.makeText(this.server, this.message, Toast.LENGTH_SHORT).show();

    }
}
