// Stand-in for the DLNA media renderer's player centre: no network renderer here; it holds the registered listener.
package com.geniusgithub.mediarender.center;

import android.content.Context;

public class j {
    private PlayerListener listener;

    public j(Context context) {
    }

    /** registers the listener for remote commands */
    public void a(PlayerListener listener) {
        this.listener = listener;
    }

    /** stops the renderer */
    public void a() {
        listener = null;
    }
}
