// Stand-in for the Xunlei library's local-url out-parameter: the task's local file.
package com.xunlei.downloadlib.parameter;

public class XLTaskLocalUrl {
    public String mStrUrl;
}
