// Stand-in for ijkplayer's IjkMediaPlayer: its native library loading; nothing to load here.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    /** libLoader: ijkplayer's IjkLibLoader, null for the default */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }
}
