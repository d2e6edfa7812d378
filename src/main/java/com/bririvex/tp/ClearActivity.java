/*
 * Deletes stored files under a path while keeping the list files, names ending in "his" and any
 * "web" folder. The activity shows a memory-circle animation while a CacheClearTask runs on its
 * own thread.
 */
package com.bririvex.tp;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bririvex.tp.activity.ActivityHelper;

import java.io.File;

import my.app.engine.BaseActivity;
import my.app.engine.d.LayoutParamsFactory;

public class ClearActivity extends BaseActivity {

	RelativeLayout rootLayout;
	MemoryCircleView clearView;

	// deletes files recursively, keeping the list files, "his" files and the "web" folder
	public static void clearFiles(File path) {
		if(path.getName().endsWith("tv.txt")||path.getName().endsWith("vtv.txt")||path.getName().endsWith("his"))
			return;
		// Only files are deleted; directories are walked but left in place, even when they end up
		// empty.
		if (path.isFile()) {
			path.delete();
		} else if (path.isDirectory()) {
			if(path.getName().equals("web"))
				return;
			File[] files = path.listFiles();
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				clearFiles(files[i]);
			}
		}
	}

	static void clearPath(String path) {
		File p = new File(path);
		clearFiles(p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.replaceActivity(this);

		rootLayout = new RelativeLayout(this);

		clearView = new MemoryCircleView(this, this);
		RelativeLayout.LayoutParams params = LayoutParamsFactory
				.createScaledRelativeParams(0, 0, 400, 400, true);
		rootLayout.addView(clearView, params);

		super.setContentView(rootLayout);

		clearView.startAnimation();
		CacheClearTask task = new CacheClearTask(this);
		// The task runs off the UI thread, so onCreate returns without waiting for it.
		new Thread(task).start();
	}
}
