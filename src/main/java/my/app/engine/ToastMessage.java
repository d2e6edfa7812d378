/*
 * When run, shows the stored message as a short toast with BaseActivity.instance as its context,
 * so it must run on a Looper thread such as the UI thread.
 */
package my.app.engine;

import android.widget.Toast;

class ToastMessage implements Runnable
{
    final String message;
    final BaseActivity activity;

    ToastMessage(BaseActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    public void run()
    {
        Toast.makeText(BaseActivity.instance, message, Toast.LENGTH_SHORT).show();
    }
}
