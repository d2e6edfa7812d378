// Stand-in for OkHttp 3's Call under its short name: hands on to okhttp3.
package a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class g {
    private final Call call;

    g(Call call) {
        this.call = call;
    }

    /** enqueue */
    public void a(h callback) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.a(g.this, new av(response));
            }

            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(g.this, e);
            }
        });
    }
}
