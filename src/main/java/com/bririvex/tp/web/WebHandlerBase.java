package com.bririvex.tp.web;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers for the HTTP handlers. Each handler matches the exact URI that getAct returns, so
 * query strings never take part in the match.
 */
public class WebHandlerBase {
    /**
     * This one map is shared by every handler and every request. It is null unless the last
     * readParams call saw a POST.
     */
    static Map<String, String> postParams;

    static String getAct(IHTTPSession session) {
        String uri = session.getUri();
        return uri == null ? "" : uri;
    }

    static void readParams(IHTTPSession session) {
        // Cleared first, so a GET never sees the fields of an earlier POST.
        postParams = null;
        if (session.getMethod() == NanoHTTPD.Method.POST) {
            postParams = new HashMap<String, String>();
            try {
                // NanoHTTPD fills the map with the body's form fields. If parsing fails, the map
                // stays partly filled or empty.
                session.parseBody(postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static Response ok() {
        return msg("ok");
    }

    static Response err() {
        return NanoHTTPD.newFixedLengthResponse(Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "err");
    }

    static Response msg(String text) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, NanoHTTPD.MIME_PLAINTEXT, text);
    }

    static Response img(byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "image/png", new ByteArrayInputStream(data), data.length);
    }

    /**
     * A chunked reply, because the length of the stream is not known up front.
     */
    static Response stream(String mime, InputStream is) {
        return NanoHTTPD.newChunkedResponse(Status.OK, mime, is);
    }
}
