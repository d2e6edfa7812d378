/*
 * Main screen: a row of four tabs tagged "m-0" to "m-3" above a pager of four pages, plus an
 * update dialog. onCreate builds the pager and tabs, asks for storage permission, sends two update
 * requests and restarts the HttpSer service. onKeyDown drops keys that arrive too fast, then
 * routes them by focusArea: 0 moves between tabs, 2 hands keys to the current page, and 1 drives
 * the dialog's OK and cancel buttons. The static page helpers reach the activity through
 * getInstance() and keep currentTab's colours in step with the pager.
 */
package com.bririvex.tp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.device.DeviceHelper;
import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.view.BaseView;
import com.bririvex.tp.view.Page1;
import com.bririvex.tp.view.Page2;
import com.bririvex.tp.view.Page3;
import com.bririvex.tp.view.Page4;
import com.bririvex.tp.view.Tab;
import com.bririvex.tp.web.HttpSer;

import java.io.File;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.FileUtils;
import my.app.engine.utils.UrlUtils;
import my.app.engine.view.PagerViewAdapter;
import my.app.engine.view.Progress;
import my.app.engine.view.Tile;

public class MainActivity extends BaseActivity {

	static MainActivity instance;

	ViewPager viewPager;
	PagerViewAdapter pagerAdapter;
	RelativeLayout tabLayout;
	View dialogView;
	protected String apkUrl;
	protected String updateInfo;
	boolean downloading;

	boolean running = true;
	/**
	 * Tag of the current tab; its number matches the pager position.
	 */
	String currentTab = "m-0";
	Page1 firstPage;

	long lastKeyTime;
	/**
	 * 0 means the tabs have focus, 1 the dialog and 2 the page content; previousFocus holds the
	 * area to return to when the dialog closes.
	 */
	int focusArea;
	int previousFocus;
	/**
	 * 0 selects the OK button and 1 selects cancel.
	 */
	int dialogButton = 0;

	/**
	 * While this is true, every key is refused by returning false.
	 */
	boolean blocked = false;

	public static void previousPage(int index) {
		// Index 0 is the first page, so nothing happens there; the new page gets focusDefault and
		// its tab turns yellow.
		if (index > 0) {
			MainActivity activity = (MainActivity) getInstance();
			((BaseView) activity.pagerAdapter.getViewAt(index)).hideFocus();
			activity.viewPager.setCurrentItem(index - 1);
			((BaseView) activity.pagerAdapter.getViewAt(index - 1))
					.focusDefault();
			((Tab) activity.tabLayout.findViewWithTag(activity.currentTab))
					.setTextColor(Color.WHITE);
			activity.currentTab = "m-" + (index - 1);
			((Tab) activity.tabLayout.findViewWithTag(activity.currentTab))
					.setTextColor(Color.YELLOW);
		}
	}

	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		} else if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			// listFiles returns null when the directory cannot be listed; in that case and for an
			// empty directory, the directory is deleted directly.
			if (files == null || files.length == 0) {
				fileOrDirectory.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteRecursive(files[i]);
			}
			// The children are deleted first because a directory must be empty before it can be
			// deleted.
			fileOrDirectory.delete();
		}
	}

	public static void goToNextPage(int index) {
		// There are four pages, so 3 is the last index; the new page gets onShow rather than a
		// default focus.
		if (index < 3) {
			MainActivity activity = (MainActivity) getInstance();
			((BaseView) activity.pagerAdapter.getViewAt(index)).hideFocus();
			activity.viewPager.setCurrentItem(index + 1);
			((BaseView) activity.pagerAdapter.getViewAt(index + 1)).onShow();
			((Tab) activity.tabLayout.findViewWithTag(activity.currentTab))
					.setTextColor(Color.WHITE);
			activity.currentTab = "m-" + (index + 1);
			((Tab) activity.tabLayout.findViewWithTag(activity.currentTab))
					.setTextColor(Color.YELLOW);
		}
	}

	public static void postToMain(String s) {
		if (instance != null) {
			// Skipped when no MainActivity has been created; otherwise the text is handed to
			// TitleTextRunnable through post.
			instance.post(new TitleTextRunnable(s));
		}
	}

	final void selectTab(String tag) {
		final Tab tab = (Tab) tabLayout.findViewWithTag(currentTab);
		// The old tab is unhighlighted before the new one, so only one tab is highlighted; white
		// marks idle tabs and yellow the current one.
		tab.setHighlight(false);
		tab.setTextColor(Color.WHITE);

		currentTab = tag;

		final Tab tab1 = (Tab) tabLayout.findViewWithTag(currentTab);
		tab1.setHighlight(true);
		tab1.setTextColor(Color.YELLOW);
	}

	private void checkUpdate() {
		try {
			File dir = new File(StoragePaths.getSpDir(), "web");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String json = "{\"deviceId\":\""
					+ DeviceHelper.getInstance(this).deviceId + "\"}";

			// The requests do not block here; results arrive through the callbacks, and exceptions
			// thrown while sending are only printed.
			HttpClient.postJson("http://api.example/api/v.php", json,
					new UpdateCheckCallback(this), 3);

			// The device model is lower-cased before it is sent along with the channel.
			String model = Build.MODEL.toLowerCase();
			json = "{\"channel\":\"" + FileUtils.getChannel(this) + "\", \"model\":\"" + model + "\"}";

			HttpClient.postJson("http://api.example/api/version.php", json,
					new VersionCallback(this), 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showUpdateDialog() {
		post(new UpdateDialogRunnable(this));
	}

	static void clearWebCache() {
		deleteRecursive(new File(StoragePaths.getSpDir() + "web"));
	}

	public void requestStoragePermission() {
		// Asks for read and write together, and only when write access is not yet granted; 1 is
		// the request code.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this,
					new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		}
	}

	public void onTileExpanded(Tile tile) {
		((BaseView) pagerAdapter.getViewAt(viewPager.getCurrentItem()))
				.attachTile(tile);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		tabLayout = (RelativeLayout) LayoutInflation.inflate(this,
				R.layout.layout_tabs);

		viewPager = (ViewPager) tabLayout.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));

		pagerAdapter = new PagerViewAdapter();

		firstPage = new Page1(this);
		pagerAdapter.addView(firstPage);

		Page2 recommendPage = new Page2(this);
		pagerAdapter.addView(recommendPage);

		Page4 itemsPage = new Page4(this);
		pagerAdapter.addView(itemsPage);

		Page3 settingsPage = new Page3(this);
		pagerAdapter.addView(settingsPage);
		viewPager.setAdapter(pagerAdapter);

		setContentView(tabLayout);
		viewPager.setCurrentItem(0);
		for (int i = 0; i <= 3; i++) {
			Tab tab = (Tab) tabLayout.findViewWithTag("m-" + i);
			tab.setTrans(true);
			tab.setBack(R.drawable.tab_bg);
			tab.setOnClickListener(new TabClickListener(this));
		}

		requestStoragePermission();
		checkUpdate();

		stopService(new Intent(this, HttpSer.class));
		// Stopping first turns the start below into a restart when the service is already running.
		startService(new Intent(this, HttpSer.class));

		// Highlights tab m-0, matching the first page selected above.
		selectTab(currentTab);
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (blocked) {
			return false;
		}
		// ignore keys repeated faster than 258 ms
		if (lastKeyTime == 0) {
			lastKeyTime = System.currentTimeMillis();
		} else {
			long interval = System.currentTimeMillis() - lastKeyTime;
			// Rejected keys do not reset the timer, so keys at 0, 100 and 300 ms are accepted,
			// refused and accepted in turn.
			if (interval < 258) {
				return false;
			}
		}
		lastKeyTime = System.currentTimeMillis();

		// focus area
		if (focusArea == 2) {
			// the third area is focused
			BaseView currentPage = (BaseView) pagerAdapter.getViewAt(viewPager
					.getCurrentItem());
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// moveUp returns false when the page has nothing above, so focus goes back to the
				// tab row.
				if (!currentPage.moveUp()) {
					currentPage.hideFocus();
					selectTab(currentTab);
					focusArea = 0;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				currentPage.moveDown();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				currentPage.moveLeft();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				currentPage.moveRight();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				currentPage.select();
				break;
			case KeyEvent.KEYCODE_BACK:
				// The page may consume BACK; otherwise the activity closes.
				if (currentPage.handleBack()) {
					return true;
				}
				finish();
				break;
			}
		} else if (focusArea == 0) {
			// the first area is focused
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				// Center and enter do nothing while the tabs have focus.
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				int index = Integer.parseInt(currentTab.split("-")[1]);
				if (index > 0) {
					((BaseView) pagerAdapter.getViewAt(index)).hideFocus();
					selectTab("m-" + (index - 1));
					viewPager.setCurrentItem(index - 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				int index = Integer.parseInt(currentTab.split("-")[1]);
				if (index < 3) {
					((BaseView) pagerAdapter.getViewAt(index)).hideFocus();
					selectTab("m-" + (index + 1));
					viewPager.setCurrentItem(index + 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				((BaseView) pagerAdapter.getViewAt(viewPager.getCurrentItem()))
						.focusFirst();
				focusArea = 2;

				Tab tab = (Tab) tabLayout.findViewWithTag(currentTab);
				tab.setHighlight(false);
				// The tab loses its highlight but keeps its yellow text, showing which page holds
				// the focus.
				tab.setTextColor(Color.YELLOW);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return true;
		} else if (focusArea == 1) {
			// dialog is being shown
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				if (dialogButton == 0 && apkUrl != null) {
					// A second OK press during a download is swallowed, so only one download runs
					// at a time.
					if (downloading) {
						return true;
					}
					downloading = true;
					Progress downloadProgress = (Progress) dialogView
							.findViewById(R.id.pro_download);
					downloadProgress.setVisibility(View.VISIBLE);

					// The file is named after the MD5 of the URL, so the same URL always maps to
					// the same file name.
					HttpClient.downloadFresh(this, apkUrl, UrlUtils.md5(apkUrl) + ".apk",
							new InstallCallback(this), 3,
							new ProgressCallback(this, downloadProgress));
				} else {
					// Cancel, or OK without an APK URL, just closes the dialog and restores the
					// earlier focus area.
					tabLayout.removeView(dialogView);
					dialogView = null;
					focusArea = previousFocus;
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				tabLayout.removeView(dialogView);
				dialogView = null;
				focusArea = previousFocus;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				dialogButton = 0;
				// The chosen button gets one colour and the other button a second colour, showing
				// which one enter will act on.
				dialogView.findViewById(R.id.btn_ok).setBackgroundColor(
						0xffcb8f38);
				dialogView.findViewById(R.id.btn_cancel).setBackgroundColor(
						0xff3872cb);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				dialogButton = 1;
				dialogView.findViewById(R.id.btn_cancel).setBackgroundColor(
						0xffcb8f38);
				dialogView.findViewById(R.id.btn_ok).setBackgroundColor(
						0xff3872cb);
			}
			return true;
		}
		// Keys handled in area 2 also reach the base class here; areas 0 and 1 already returned
		// true above.
		return super.onKeyDown(keyCode, event);
	}
}
