package my.app.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import my.app.engine.c.StoragePaths;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.DimenUtils;
import my.app.engine.view.Tile;

/**
 * Base of every screen: keeps the current activity, resolves the storage folders and the screen
 * scale on create, and posts work to the UI thread from any thread.
 */
public class BaseActivity extends Activity {
	/**
	 * Set on create and again on resume, so it names the screen that most recently came to the
	 * front.
	 */
	public static BaseActivity instance;
	private static Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static BaseActivity getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		appContext = getApplicationContext();
		// Storage folders and screen scale are set up on every create, before any subclass code
		// that runs after super.onCreate.
		StoragePaths.init(this);
		StoragePaths.initPicDir(this);
		DimenUtils.initScreenSize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	public void post(Runnable r) {
		// The handler is bound to the main looper, so runnables posted from any thread run on the
		// UI thread.
		handler.post(r);
	}

	public void postDelayed(Runnable r, int ms) {
		handler.postDelayed(r, ms);
	}

	public void showToast(String msg) {
		post(new ToastMessage(this, msg));
	}

	public void log(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	public String getVersionName() {
		return AppUtils.getVersionName(this);
	}

	/**
	 * Returns 0 when the package info cannot be read.
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Package-change hook: the package name of a removed app.
	 */
	public void onPackageRemoved(String packageName) {
	}

	/**
	 * Empty hooks: subclasses override only the ones they need.
	 */
	public void onTileExpanded(Tile tile) {
	}

	public void onApkDownloaded(String path) {
	}
}
