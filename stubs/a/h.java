// Stand-in for OkHttp 3's Callback under its short name.
package a;

import java.io.IOException;

public interface h {
    /** onResponse */
    void a(g call, av response) throws IOException;

    /** onFailure */
    void a(g call, IOException e);
}
