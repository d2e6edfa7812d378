package my.app.engine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import my.app.engine.BaseActivity;

/**
 * Deletes a downloaded APK once any package event arrives for its package.
 */
public class AppInstallOrUnInstallReceiver extends BroadcastReceiver {
	/**
	 * Maps package name to the APK path to delete. It is static and shared by all receiver
	 * instances.
	 */
	public static HashMap<String, String> files = new HashMap<String, String>();

	private Context context;

	private void deleteApkFile(String packageName) {
		// The entry is removed even when the file no longer exists, so each path is handled at
		// most once.
		String apkPath = files.remove(packageName);
		if (apkPath != null) {
			File file = new File(apkPath);
			if (file.exists()) {
				file.delete();
				Toast.makeText(context, "安装包已删除", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		try {
			// The data string has the form "package:<name>". For example, "package:com.example"
			// yields "com.example".
			String packageName = intent.getDataString().substring("package:".length());
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (BaseActivity.getInstance() != null) {
					BaseActivity.getInstance().onPackageRemoved(packageName);
				}
				deleteApkFile(packageName);
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				deleteApkFile(packageName);
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				deleteApkFile(packageName);
			} else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
				deleteApkFile(packageName);
			} else if (action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
				deleteApkFile(packageName);
			}
		} catch (Exception e) {
			// A missing data string or action ends up here and the event is ignored.
			e.printStackTrace();
		}
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a "package:" URI, and without this scheme the filter matches
		// none of them.
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
}
