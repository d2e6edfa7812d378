// Stand-in for the Xunlei library's task-id out-parameter.
package com.xunlei.downloadlib.parameter;

public class GetTaskId {
    public long mTaskId;

    public long getTaskId() {
        return mTaskId;
    }
}
