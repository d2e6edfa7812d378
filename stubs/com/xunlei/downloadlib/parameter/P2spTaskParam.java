// Stand-in for the Xunlei library's http/https/ftp task parameters; only url and target file are used here.
package com.xunlei.downloadlib.parameter;

public class P2spTaskParam {
    public String mUrl;
    public String mFilePath;
    public String mFileName;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setCreateMode(int mode) {
    }

    public void setSeqId(int seqId) {
    }

    public void setCookie(String cookie) {
    }

    public void setRefUrl(String refUrl) {
    }

    public void setUser(String user) {
    }

    public void setPass(String pass) {
    }
}
