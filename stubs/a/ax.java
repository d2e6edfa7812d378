// Stand-in for OkHttp 3's ResponseBody under a short name: hands on to okhttp3.
package a;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

public class ax {
    private final ResponseBody body;

    ax(ResponseBody body) {
        this.body = body;
    }

    /** contentLength */
    public long b() {
        return body.contentLength();
    }

    /** byteStream */
    public InputStream c() {
        return body.byteStream();
    }

    /** string; a read failure comes out unchecked */
    public String e() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
