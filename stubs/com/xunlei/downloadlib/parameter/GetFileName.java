// Stand-in for the Xunlei library's file-name out-parameter.
package com.xunlei.downloadlib.parameter;

public class GetFileName {
    public String mFileName;

    public String getFileName() {
        return mFileName;
    }
}
