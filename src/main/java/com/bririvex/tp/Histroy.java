/*
 * Keeps a playback history in a plain text file and lists it as selectable rows, newest first.
 * saveHistory appends an entry, loadHistory rebuilds every row from the file under a header row
 * tagged h-0, and clearHistory deletes the file and then reloads. onKeyDown moves the highlight
 * through the "h-<n>" tags and scrolls by one row when the highlight leaves the visible area. On
 * enter it clears the history (header) or starts the video player with the chosen entry's url and
 * sid.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.His;
import com.bririvex.tp.view.HistoryItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

import bridenia.XLVideoPlayer;

public class Histroy extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout listLayout;
	/**
	 * Tag of the highlighted row: "h-0" is the header and "h-n" is the n-th row below it.
	 */
	private String selectedTag = "h-0";

	/**
	 * Entries in file order, oldest first; row h-n maps back to index historyList.size() - n.
	 */
	ArrayList<His> historyList;

	private void loadHistory() {
		// Views are rebuilt from scratch on each call, so a reload after clearing shows only the
		// header.
		listLayout.removeAllViews();
		HistoryItem  header = new HistoryItem(this);
		header.setTag("h-0");
		header.setTxt("清理播放记录");
		header.setFill(true);
		listLayout.addView(
				header,
				LayoutParamsFactory.createScaledRelativeParams(96, 100, 1728,
						162, true));
		try {
			historyList = new ArrayList<His>();
			File historyFile = new File(StoragePaths.getSpDir(), "his");
			if (historyFile.exists()) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(historyFile)));
				String line;
				// each entry is stored as four lines: date, time, url, sid
				while ((line = reader.readLine()) != null) {
					His history = new His();
					history.date = line;
					history.time = reader.readLine();
					history.url = reader.readLine();
					history.sid = reader.readLine();
					historyList.add(history);
				}
				int count = historyList.size();
				// Rows are 182 units apart (162 tall plus a gap of 20) and start one step below
				// the header at 100, so the second row sits at 464.
				int topMargin = 100 + 182;
				int item = 1;
				// newest entries are shown first
				for (int i = count - 1; i >= 0; i--) {
					His history = historyList.get(i);
					HistoryItem  view = new HistoryItem(this);
					view.setOnClickListener(new HistoryClickListener(Histroy.this));
					// Numbering starts at 1 below the header; with three entries the newest (index
					// 2) gets h-1 and the oldest gets h-3.
					view.setTag("h-" + item);
					view.setTime(history.date);
					view.setUrl(history.time);
					listLayout.addView(
							view,
							LayoutParamsFactory.createScaledRelativeParams(96,
									topMargin, 1728, 162, true));
					item++;
					topMargin += 182;
				}
				// Restores the highlight on the rebuilt views; this runs only when the file
				// exists.
				selectItem(selectedTag);
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each field goes on its own line, matching the four-line groups that loadHistory reads;
	 * appending keeps older entries first in the file.
	 */
	public static void saveHistory(His history) {
		try {
			File historyFile = new File(StoragePaths.getSpDir(), "his");
			if (!historyFile.exists()) {
				historyFile.createNewFile();
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(
					historyFile, true));
			writer.append(history.date);
			writer.newLine();
			writer.append(history.time);
			writer.newLine();
			writer.append(history.url);
			writer.newLine();
			writer.append(history.sid);
			writer.newLine();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void clearHistory() {
		File historyFile = new File(StoragePaths.getSpDir(), "his");
		if (historyFile.exists()) {
			historyFile.delete();
		}
		loadHistory();
	}

	private void selectItem(String tag) {
		((HistoryItem ) listLayout.findViewWithTag(selectedTag)).setHighlighted(false);
		selectedTag = tag;
		((HistoryItem ) listLayout.findViewWithTag(selectedTag)).setHighlighted(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) LayoutInflation.inflate(Histroy.this,
				R.layout.activity_history);
		listLayout = (RelativeLayout) rootLayout.findViewById(R.id.layout_list);

		super.setContentView(rootLayout);

		loadHistory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The row number comes from the tag; for example, "h-3" gives 3.
		int index = Integer.parseInt(selectedTag.split("-")[1]);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (index > 0) {
				selectItem("h-" + (index - 1));
				View view = rootLayout.findViewWithTag(selectedTag);
				if (view != null) {
					int[] rectN = new int[2];
					view.getLocationOnScreen(rectN);
					View layoutW = rootLayout
							.findViewById(R.id.layout_scroll);
					int[] rectW = new int[2];
					layoutW.getLocationOnScreen(rectW);
					// Scrolls back one row when the new row's top is above the top of the scroll
					// container.
					if (rectN[1] < rectW[1]) {
						listLayout.scrollBy(0, -DimenUtils.scale(182));
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// The last row is h-size, so DOWN stops there.
			if (index < historyList.size()) {
				selectItem("h-" + (index + 1));
				View view = rootLayout.findViewWithTag(selectedTag);
				if (view != null) {
					int[] rectN = new int[2];
					view.getLocationOnScreen(rectN);
					View layoutW = rootLayout
							.findViewById(R.id.layout_scroll);
					int[] rectW = new int[2];
					layoutW.getLocationOnScreen(rectW);
					// Scrolls forward one row once the row's top comes within one row height of
					// the bottom of the screen.
					if (rectN[1] >= DimenUtils.scale(StoragePaths.screenHeight - 182)) {
						listLayout.scrollBy(0, DimenUtils.scale(182));
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			if (index == 0) {
				clearHistory();
			} else {
				Intent intent = new Intent(Histroy.this, XLVideoPlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Rows count from the newest entry, so row n is list entry size - n; with three
				// entries, h-1 reads index 2.
				intent.putExtra("path", historyList.get(historyList.size() - index).url);
				intent.putExtra("sid", historyList.get(historyList.size() - index).sid);
				startActivity(intent);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Handled keys return true so the base class does not also act on them.
		return true;
	}
}
