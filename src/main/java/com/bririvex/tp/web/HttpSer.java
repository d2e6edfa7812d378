package com.bririvex.tp.web;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class HttpSer extends Service {
    /**
     * Read when onCreate starts the server; changing it later does not move a running server.
     */
    public static int port = 12345;
    private WebServer server;
    private HeartbeatRunnable heartbeat;
    private Thread heartbeatThread;
    private MediaMountReceiver mountReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        server = new WebServer(this, this, port);
        // A failed start is only logged; the heartbeat and the receiver still start.
        try {
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        heartbeat = new HeartbeatRunnable(this);
        heartbeatThread = new Thread(heartbeat);
        heartbeatThread.start();
        mountReceiver = new MediaMountReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry file: URIs; without this scheme the filter matches none of them.
        filter.addDataScheme("file");
        registerReceiver(mountReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: broadcasts first, then the heartbeat loop (flag plus interrupt),
        // then the server.
        unregisterReceiver(mountReceiver);
        heartbeat.running = false;
        heartbeatThread.interrupt();
        server.stop();
        super.onDestroy();
    }

    void log(String msg) {
        Log.i("HttpSer", msg);
    }
}
