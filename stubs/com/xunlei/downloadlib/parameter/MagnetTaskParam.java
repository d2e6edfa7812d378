// Stand-in for the Xunlei library's magnet task parameters (no peers here: nothing is kept).
package com.xunlei.downloadlib.parameter;

public class MagnetTaskParam {
    public void setUrl(String url) {
    }

    public void setFilePath(String filePath) {
    }

    public void setFileName(String fileName) {
    }
}
