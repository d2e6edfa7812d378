package com.bririvex.tp.web;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.IOException;

public class WebServer extends NanoHTTPD {
    final HttpSer service;
    private Class[] handlers = new Class[] {
            StaticFileHandler.class, PackageHandler.class, MainActivityHandler.class,
            ChannelHandler.class, ClearHandler.class, DeviceInfoHandler.class,
            FileUploadHandler.class, IconHandler.class, ImageViewHandler.class,
            AccelerateHandler.class, StorageHandler.class, PlayHandler.class,
            TvTxtHandler.class, VtvTxtHandler.class, WebHandler.class, KeyHandler.class
    };
    private Context context;
    private boolean starting = false;

    public WebServer(HttpSer service, Context context, int port) {
        super(port);
        this.service = service;
        this.context = context;
        this.setTempFileManagerFactory(new TempFileManagerFactoryImpl());
    }

    public boolean isStarting() {
        return starting;
    }

    public Response serve(IHTTPSession session) {
        try {
            WebHandlerBase.readParams(session);
            // each handler exposes a static handle(Context, IHTTPSession); the first non-null response wins
            for (int i = 0; i < handlers.length; i++) {
                Response resp = (Response) handlers[i].getMethod("handle", Context.class, IHTTPSession.class).invoke(null, context, session);
                if (resp != null) {
                    service.log(handlers[i].getName());
                    return resp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WebHandlerBase.err();
    }


    @Override
    public void start(int timeout, boolean daemon) throws IOException {
        starting = true;
        super.start(timeout, daemon);
    }

    @Override
    public void stop() {
        super.stop();
        starting = false;
    }
}
