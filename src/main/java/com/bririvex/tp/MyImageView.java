package com.bririvex.tp;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bririvex.tp.activity.ActivityHelper;
import com.bririvex.tp.download.HttpClient;

import java.io.File;

import my.app.engine.BaseActivity;
import my.app.engine.callbacks.Callback;
import my.app.engine.utils.UrlUtils;

/**
 * Shows the picture file of extra "file", or downloads and shows the comma-separated "urls" one
 * after another, "time" seconds each. Back closes it.
 */
public class MyImageView extends BaseActivity implements Callback, Runnable {
	ImageView imageView;
	String[] urls;
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.replaceActivity(this);

		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		super.setContentView(imageView);

		String file = getIntent().getStringExtra("file");
		// "file" takes precedence; "urls" is read only when "file" is absent, and must then be
		// present.
		if (file != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file));
		} else {
			urls = getIntent().getStringExtra("urls").split(",");
			// The first download starts right away; ImageShowTask schedules each later one.
			run();
		}
	}

	// downloads the picture at index; callback gets the file
	public void run() {
		// The file name is the md5 of the url, so the same url always maps to the same file name.
		HttpClient.downloadDefault(this, urls[index], UrlUtils.md5(urls[index]), this, 3, false);
	}

	public void callback(Object result) {
		post(new ImageShowTask(this, (File) result));
	}
}
