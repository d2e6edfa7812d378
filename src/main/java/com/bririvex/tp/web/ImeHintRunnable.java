package com.bririvex.tp.web;

import android.content.Context;
import android.widget.Toast;

final class ImeHintRunnable implements Runnable {
    final Context context;

    ImeHintRunnable(Context context) {
        this.context = context;
    }

    public void run() {
        Toast.makeText(this.context, "请设置云播投屏输入法为默认输入法", Toast.LENGTH_LONG).show();
    }
}
