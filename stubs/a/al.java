// Stand-in for OkHttp 3's OkHttpClient under its short name: hands on to okhttp3.
package a;

import okhttp3.OkHttpClient;

public class al {
    private final OkHttpClient client = new OkHttpClient();

    /** newCall */
    public g a(as request) {
        return new g(client.newCall(request.request));
    }
}
