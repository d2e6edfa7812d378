/*
 * Shows every installable archive found under the USB storage path as a grid of tiles and installs
 * the chosen one. onCreate inflates the layout and calls populateTiles, which scans the tree
 * through scanApks and readApkInfo and then adds one tile per archive, tagged "a-<index>". The
 * selection lives only in selectedTag. onKeyDown parses the index back out of that tag and moves
 * it by one for left and right or by four for up and down, and selectTile swaps the highlight.
 * Enter or center hands the selected archive's path to the installer.
 */
package com.bririvex.tp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.Apkinfo;
import com.bririvex.tp.view.ApkTile;

import java.io.File;
import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.DimenUtils;

public class Apk extends BaseActivity {

	private RelativeLayout rootLayout;
	private RelativeLayout tileContainer;

	/**
	 * The selection is kept as a view tag rather than a number, so every key press re-parses the
	 * index from the part after the dash.
	 */
	private String selectedTag = "a-0";

	ArrayList<Apkinfo> apkInfos;

	private void populateTiles() {
		apkInfos = scanApks(StoragePaths.getUsbPath());
		// An empty scan returns before selectTile, which would otherwise find no tile tagged
		// "a-0".
		if (apkInfos.size() == 0) {
			return;
		}
		// Columns step by 406 from x = 148 and rows step by 206, so index 5 lands in row 1, column
		// 1, at (554, 206).
		int x = 148;
		int y = 0;

		// four tiles per row
		for (int i = 0; i < apkInfos.size(); i++) {
			ApkTile apkTile = new ApkTile(this);
			apkTile.setOnClickListener(new ApkClickListener(this));
			apkTile.setTag("a-" + i);
			apkTile.setApp(apkInfos.get(i));
			tileContainer.addView(apkTile,
					LayoutParamsFactory.createScaledRelativeParams(x, y, 456, 256, true));
			if (i % 4 == 3) {
				y += 206;
				x = 148;
			} else {
				x += 406;
			}
		}
		selectTile(selectedTag);
	}

	/**
	 * Clears the highlight on the tile named by the current selectedTag before switching, so one
	 * tile stays highlighted. Both the old and the new tag must name tiles already in
	 * tileContainer.
	 */
	private void selectTile(String tag) {
		ApkTile apkTile = (ApkTile) tileContainer.findViewWithTag(selectedTag);
		apkTile.setHighlighted(false);
		selectedTag = tag;
		apkTile = (ApkTile) tileContainer.findViewWithTag(selectedTag);
		apkTile.setHighlighted(true);
	}

	/**
	 * Walks the directory tree depth-first and collects every file whose name ends in ".apk" and
	 * that the package manager can parse. A null path or an unlistable directory gives an empty
	 * list.
	 */
	public ArrayList<Apkinfo> scanApks(String path) {
		ArrayList<Apkinfo> list = new ArrayList<Apkinfo>();
		if (path == null) {
			return list;
		}
		File apkPath = new File(path);
		File[] files = apkPath.listFiles();
		if (files == null) {
			return list;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getName().endsWith(".apk")) {
					Apkinfo apk = readApkInfo(f.getAbsolutePath());
					if (apk != null) {
						list.add(apk);
					}
				}
			} else {
				list.addAll(scanApks(f.getAbsolutePath()));
			}
		}
		return list;
	}

	/**
	 * Returns null when the package manager cannot parse the archive, and scanApks then leaves
	 * that file out. Otherwise it fills in the icon, path and label.
	 */
	public Apkinfo readApkInfo(String path) {
		Apkinfo apk = null;
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			apk = new Apkinfo();
			// the source paths must be set so icon and label load from the archive
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			apk.icon = appInfo.loadIcon(pm);
			apk.path = path;
			apk.name = appInfo.loadLabel(pm).toString();
		}
		return apk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) LayoutInflation.inflate(this,
				R.layout.pm_list);
		tileContainer = (RelativeLayout) rootLayout
				.findViewById(R.id.app_tile_container);
		super.setContentView(rootLayout);

		populateTiles();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The index is the number after the dash, e.g. "a-6" gives 6.
		int index = Integer.parseInt(selectedTag.split("-")[1]);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (index >= 4) {
				index -= 4;

				selectTile("a-" + index);

				View view = rootLayout.findViewWithTag(selectedTag);
				if (view != null) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);

					View header = rootLayout.findViewById(R.id.top_menu_bar);
					int[] locationOfHeader = new int[2];
					header.getLocationOnScreen(locationOfHeader);

					// scroll up one row when the selected tile moves above the header
					if (location[1] < locationOfHeader[1]) {
						// The scroll distance is one row step of 206, passed through
						// DimenUtils.scale.
						tileContainer
								.scrollBy(0, -DimenUtils.scale(206));
					}
				}

			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Moving down needs a full row below. With 10 archives, index 5 moves to 9, but index
			// 6 stays put because 6 is not less than 6.
			if (index < apkInfos.size() - 4) {
				index += 4;

				selectTile("a-" + index);

				View view = rootLayout.findViewWithTag(selectedTag);
				if (view != null) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);

					View header = rootLayout.findViewById(R.id.top_menu_bar);
					int[] locationOfHeader = new int[2];
					header.getLocationOnScreen(locationOfHeader);

					// scroll down one row when the selected tile leaves the visible area
					if (location[1] >= locationOfHeader[1] + DimenUtils.scale(920 - 96)) {
						tileContainer.scrollBy(0, DimenUtils.scale(206));
					}
				}
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (index > 0) {
				index--;

				selectTile("a-" + index);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (index < apkInfos.size() - 1) {
				index++;

				selectTile("a-" + index);
			}
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			// Guards against an empty list, where index 0 has no archive.
			if (index < apkInfos.size()) {
				Apkinfo info = apkInfos.get(index);
				AppUtils.installApk(Apk.this, new File(info.path));
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
