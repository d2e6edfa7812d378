// Stand-in for the Xunlei library's ed2k task parameters (no peers here: nothing is kept).
package com.xunlei.downloadlib.parameter;

public class EmuleTaskParam {
    public void setUrl(String url) {
    }

    public void setFilePath(String filePath) {
    }

    public void setFileName(String fileName) {
    }

    public void setSeqId(int seqId) {
    }

    public void setCreateMode(int mode) {
    }
}
