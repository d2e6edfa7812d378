/*
 * Posted work that sets the given text on the secondpage_title view found in
 * MainActivity.instance.firstPage.
 */
package com.bririvex.tp;

import android.widget.TextView;

final class TitleTextRunnable implements Runnable {
    final String text;
    TitleTextRunnable(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        ((TextView) MainActivity.instance.firstPage.findViewById(R.id.secondpage_title)).setText(text);
    }
}
