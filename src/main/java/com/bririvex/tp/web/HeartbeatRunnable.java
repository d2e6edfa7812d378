package com.bririvex.tp.web;

import android.os.Build;
import android.util.Log;

import com.request.params.ParamMap;
import com.bririvex.tp.device.DeviceHelper;
import com.bririvex.tp.download.HttpClient;

import my.app.engine.utils.FileUtils;

class HeartbeatRunnable implements Runnable {
    final HttpSer server;
    public boolean running;

    HeartbeatRunnable(HttpSer server) {
        this.server = server;
        this.running = true;
    }

    public void run() {
        try {
            while (this.running) {
                ParamMap params = new ParamMap();
                params.put("box_type", Build.MODEL);
                params.put("local_ip", FileUtils.getLocalIp(this.server));
                params.put("deviceId", DeviceHelper.getInstance(this.server).deviceId);
                Log.i("aaa", params.toJson());
                HttpClient.postJson("http://cast-service.example/api/sendtv.php", params.toJson(), new HeartbeatCallback(this), 3);
                Thread.sleep(180000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
