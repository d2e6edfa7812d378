package com.bririvex.tp;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Shows a downloaded picture on the UI thread and schedules the next one.
 */
class ImageShowTask implements Runnable {
	final MyImageView activity;
	final File file;

	ImageShowTask(MyImageView activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	public void run() {
		activity.imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		// The index advances only after a picture is shown, and the last picture schedules
		// nothing.
		if (++activity.index < activity.urls.length) {
			// "time" is whole seconds: "5" waits 5000 ms before run downloads the next picture.
			activity.postDelayed(activity, Integer.parseInt(activity.getIntent().getStringExtra("time")) * 1000);
		}
	}
}
