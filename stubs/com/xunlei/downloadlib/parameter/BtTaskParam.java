// Stand-in for the Xunlei library's BT task parameters (no peers here: nothing is kept).
package com.xunlei.downloadlib.parameter;

public class BtTaskParam {
    public void setTorrentPath(String torrentPath) {
    }

    public void setFilePath(String filePath) {
    }

    public void setCreateMode(int mode) {
    }

    public void setMaxConcurrent(int count) {
    }

    public void setSeqId(int seqId) {
    }
}
