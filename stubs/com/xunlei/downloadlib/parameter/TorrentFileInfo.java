// Stand-in for the Xunlei library's torrent file entry: name and index in the torrent.
package com.xunlei.downloadlib.parameter;

public class TorrentFileInfo {
    public String mFileName;
    public int mFileIndex;
}
