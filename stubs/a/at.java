// Stand-in for OkHttp 3's RequestBody under its short name: hands on to okhttp3.
package a;

import okhttp3.RequestBody;

public class at {
    final RequestBody body;

    private at(RequestBody body) {
        this.body = body;
    }

    /** create */
    public static at a(ak type, String content) {
        return new at(RequestBody.create(type.type, content));
    }
}
