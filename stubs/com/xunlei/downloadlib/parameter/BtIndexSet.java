// Stand-in for the Xunlei library's set of chosen torrent file indexes.
package com.xunlei.downloadlib.parameter;

public class BtIndexSet {
    public int[] mIndexSet;

    public BtIndexSet(int size) {
        mIndexSet = new int[size];
    }
}
