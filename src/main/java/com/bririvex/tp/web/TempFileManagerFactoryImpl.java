package com.bririvex.tp.web;

import fi.iki.elonen.NanoHTTPD.TempFileManager;
import fi.iki.elonen.NanoHTTPD.TempFileManagerFactory;

public class TempFileManagerFactoryImpl implements TempFileManagerFactory {
    public TempFileManagerFactoryImpl() {
    }

    public TempFileManager create() {
        return new CacheTempFileManager();
    }
}
