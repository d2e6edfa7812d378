// Stand-in for OkHttp 3's MediaType under its short name: hands on to okhttp3.
package a;

import okhttp3.MediaType;

public class ak {
    final MediaType type;

    private ak(MediaType type) {
        this.type = type;
    }

    /** parse */
    public static ak a(String type) {
        return new ak(MediaType.parse(type));
    }
}
