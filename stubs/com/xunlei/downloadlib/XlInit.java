// Stand-in for the Xunlei download library's initialiser: nothing to load here.
package com.xunlei.downloadlib;

import android.content.Context;

public class XlInit {
    public static void init(Context context) {
    }
}
