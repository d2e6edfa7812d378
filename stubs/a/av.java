// Stand-in for OkHttp 3's Response under its short name: hands on to okhttp3.
package a;

import okhttp3.Response;

public class av {
    private final Response response;

    av(Response response) {
        this.response = response;
    }

    /** body */
    public ax e() {
        return new ax(response.body());
    }

    public void close() {
        response.close();
    }
}
