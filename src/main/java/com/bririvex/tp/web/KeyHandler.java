package com.bririvex.tp.web;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.bririvex.tp.KeyService;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Map;

public class KeyHandler extends WebHandlerBase {
    public static Response handle(final Context context, IHTTPSession session) {
        String act = getAct(session);
        Response response = null;
        try {
            Map<String, String> parms = session.getParms();
            byte code;
            switch (act) {
                case "/key":
                    code = 1;
                    break;
                case "/keyup":
                    code = 2;
                    break;
                case "/keydown":
                    code = 3;
                    break;
                case "/text":
                    code = 0;
                    break;
                default:
                    code = -1;
                    break;
            }

            Handler handler;
            switch (code) {
                case 0:
                    if (parms.get("text") == null || KeyService.instance == null) {
                        return err();
                    }

                    KeyService.instance.sendText(parms.get("text"));
                    response = ok();
                    break;
                case 1:
                    if (parms.get("code") == null || KeyService.instance == null) {
                        return err();
                    }

                    KeyService.instance.sendKeyCode(parms.get("code"), 0);
                    response = ok();
                    break;
                case 2:
                    if (parms.get("code") == null || KeyService.instance == null) {
                        return err();
                    }

                    KeyService.instance.sendKeyCode(parms.get("code"), 2);
                    response = ok();
                    break;
                case 3:
                    if (!isDefaultIME(context)) {
                        handler = new Handler(context.getMainLooper());
                        handler.post(new ImeHintRunnable(context));
                        return err();
                    }

                    if (parms.get("code") == null || KeyService.instance == null) {
                        return err();
                    }

                    KeyService.instance.sendKeyCode(parms.get("code"), 1);
                    response = ok();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static boolean isDefaultIME(Context context) {
        try {
            String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (ime != null && ime.startsWith("com.bririvex.tp")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
