// Stand-in for the Xunlei library's torrent description: its files.
package com.xunlei.downloadlib.parameter;

public class TorrentInfo {
    public TorrentFileInfo[] mSubFileInfo;
}
