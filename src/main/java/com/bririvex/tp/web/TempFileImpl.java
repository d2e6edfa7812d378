package com.bririvex.tp.web;

import fi.iki.elonen.NanoHTTPD.TempFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import my.app.engine.c.StoragePaths;

public class TempFileImpl implements TempFile {
    private final File file;

    public TempFileImpl(String name) throws IOException {
        if (name != null && name.length() != 0) {
            this.file = new File(StoragePaths.getSpDir(), name);
        } else {
            this.file = File.createTempFile("tmp-", "", new File(StoragePaths.getSpDir()));
        }

        try {
            if (this.file.exists()) {
                this.file.delete();
            }
        } catch (Exception e) {
        }

    }

    public void delete() {
    }

    public String getName() {
        return this.file.getAbsolutePath();
    }

    public OutputStream open() throws FileNotFoundException {
        return new FileOutputStream(this.file);
    }
}
