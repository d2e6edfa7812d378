package com.bririvex.tp.web;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.FileInputStream;

import my.app.engine.c.StoragePaths;

/**
 * Serves "vtv.txt" from the storage folder. It returns null for any other path, and also when
 * opening or streaming the file throws.
 */
public class VtvTxtHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            switch (act) {
                case "/vtv.txt":
                    File file = new File(StoragePaths.getSpDir(), "vtv.txt");
                    response = file.exists() ? stream("text/plain", new FileInputStream(file)) : err();
                    // A missing file gets a 400 "err" reply rather than an empty 200.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
