// Stand-in for OkHttp 3's Request and Request.Builder under one short name: hands on to okhttp3.
package a;

import okhttp3.Request;

public class as {
    private final Request.Builder builder = new Request.Builder();
    Request request;

    /** url */
    public as a(String url) {
        builder.url(url);
        return this;
    }

    /** header */
    public as b(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** post */
    public as a(at body) {
        builder.post(body.body);
        return this;
    }

    /** build */
    public as a() {
        request = builder.build();
        return this;
    }
}
