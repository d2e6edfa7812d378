package com.bririvex.tp.download;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the message as a short toast when run on the main thread.
 */
class MessageTask implements Runnable {
	final Context context;
	final String message;

	MessageTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// Must run on a thread with a Looper, as Toast.makeText requires one.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
