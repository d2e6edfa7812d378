// Stand-in for the Xunlei library's task state: status (2 done, 3 failed, else running), bytes and bytes per second.
package com.xunlei.downloadlib.parameter;

public class XLTaskInfo {
    public int mTaskStatus;
    public long mDownloadSize;
    public long mFileSize;
    public long mDownloadSpeed;
}
