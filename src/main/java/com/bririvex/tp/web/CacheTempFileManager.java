package com.bririvex.tp.web;

import fi.iki.elonen.NanoHTTPD.TempFile;
import fi.iki.elonen.NanoHTTPD.TempFileManager;

import java.io.IOException;

public class CacheTempFileManager implements TempFileManager {
    CacheTempFileManager() {
    }

    public void clear() {
    }

    public TempFile createTempFile(String name) throws IOException {
        String safeName = name;
        if (name != null && !name.isEmpty()) {
            // strip path separators and parent references from the client-supplied name
            safeName = name.replaceAll("[\\\\|/]", "");
            safeName = safeName.replaceAll("\\.\\.", "");
        }

        return new TempFileImpl(safeName);
    }
}
