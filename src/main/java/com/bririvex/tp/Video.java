/*
 * Lists every video file under the USB path, searching subfolders recursively, as a grid of tiles
 * five per row, and plays the focused one in XLVideoPlayer. loadVideos builds a Videoinfo and a
 * tagged VideoTile for each file. moveFocus moves the highlight using the "a-N" tag in focusTag.
 * onKeyDown maps the D-pad to index changes and scrolls the list when focus leaves the visible
 * band.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.Videoinfo;
import com.bririvex.tp.view.VideoTile;

import java.io.File;
import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;
import my.app.engine.utils.FileUtils;

import bridenia.XLVideoPlayer;

public class Video extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout listLayout;
	/**
	 * Tag of the highlighted tile, "a-" plus its index in videos.
	 */
	private String focusTag = "a-0";
	/**
	 * Filled by loadVideos during onCreate; onKeyDown reads its size for the bounds.
	 */
	ArrayList<Videoinfo> videos;

	private void loadVideos() {
		videos = findVideos(StoragePaths.getUsbPath());
		// With no videos, no tile is placed and nothing is highlighted.
		if (videos.size() == 0) {
			return;
		}

		// Positions are in unscaled units. Tiles are 314 by 240, columns step 334 from x 135, and
		// rows step 260.
		int x = 135;
		int y = 0;

		for (int i = 0; i < videos.size(); i++) {
			VideoTile tile = new VideoTile(this);
			tile.setVideo(videos.get(i));
			tile.setOnClickListener(new VideoItemClickListener(this));
			tile.setTag("a-" + i);
			listLayout.addView(tile, LayoutParamsFactory.createScaledRelativeParams(x, y, 314, 240, true));

			// After the fifth tile of a row (index 4, 9, and so on) the next tile starts a new
			// row, so index 5 lands at x 135, y 260.
			if (i % 5 == 4) {
				x = 135;
				y += 260;
			} else {
				x += 334;
			}
		}

		// Clears and then lights the same tile a-0, which leaves it highlighted.
		moveFocus(focusTag);
	}

	private void moveFocus(String tag) {
		// Clears the current tile's highlight and lights the tile with the given tag; both tags
		// must name VideoTiles in listLayout.
		VideoTile oldTile = (VideoTile) listLayout.findViewWithTag(focusTag);
		oldTile.setHighlight(false);
		focusTag = tag;
		VideoTile newTile = (VideoTile) listLayout.findViewWithTag(tag);
		newTile.setHighlight(true);
	}

	// 递归查找视频文件
	public ArrayList<Videoinfo> findVideos(String path) {
		ArrayList<Videoinfo> result = new ArrayList<Videoinfo>();
		// A null USB path gives an empty list.
		if (path == null) {
			return result;
		}
		
		File file = new File(path);
		File[] files = file.listFiles();
		// listFiles returns null for a path that is not a readable directory, which also ends the
		// recursion there.
		if (files == null) {
			return result;
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				String name = f.getName();
				if (FileUtils.isVideoFile(f.getAbsolutePath())) {
					Videoinfo info = createVideoInfo(f.getAbsolutePath());
					result.add(info);
				}
			} else {
				// Anything that is not a plain file is searched as a directory, so the results
				// include videos at any depth.
				result.addAll(findVideos(f.getAbsolutePath()));
			}
		}
		return result;
	}

	public Videoinfo createVideoInfo(String path) {
		Videoinfo info = new Videoinfo();
		File file = new File(path);
		info.name = file.getName();
		// The stored path is a file URI string, and this is what the player receives as "path".
		info.path = Uri.fromFile(file).toString();
		return info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.video);
		listLayout = (RelativeLayout) rootLayout.findViewById(R.id.scroll_layout);
		super.setContentView(rootLayout);
		loadVideos();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		int cur = Integer.parseInt(focusTag.split("-")[1]);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up needs a row above, so indexes 0 to 4 stay.
			if (cur >= 5) {
				cur -= 5;
				moveFocus("a-" + cur);

				View view = rootLayout.findViewWithTag(focusTag);
				if (view != null) {
					int[] xy1 = new int[2];
					view.getLocationOnScreen(xy1);

					View anchor = rootLayout.findViewById(R.id.anchor);
					int[] xy0 = new int[2];
					anchor.getLocationOnScreen(xy0);

					// If the tile has moved above the anchor, the list scrolls up by 260 scaled
					// units, one row.
					if (xy1[1] < xy0[1]) {
						listLayout.scrollBy(0, -DimenUtils.scale(260));
					}
				}
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down needs a tile five ahead. With 12 videos, index 6 moves to 11, but index 7
			// stays.
			if (cur < videos.size() - 5) {
				cur += 5;
				moveFocus("a-" + cur);

				View view = rootLayout.findViewWithTag(focusTag);
				if (view != null) {
					int[] xy1 = new int[2];
					view.getLocationOnScreen(xy1);
					
					View anchor = rootLayout.findViewById(R.id.anchor);
					int[] xy0 = new int[2];
					anchor.getLocationOnScreen(xy0);

					// A tile at least 1040 scaled units below the anchor, which is four rows of
					// 260, scrolls the list down one row.
					if (xy1[1] >= (xy0[1] + DimenUtils.scale(1040))) {
						listLayout.scrollBy(0, DimenUtils.scale(260));
					}
				}
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Unlike Up and Down, Left and Right cross the ends of rows: Right on index 4 goes to
			// 5 on the next row.
			if (cur > 0) {
				cur--;
				moveFocus("a-" + cur);
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (cur < videos.size() - 1) {
				cur++;
				moveFocus("a-" + cur);
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// The bound check means OK on an empty list starts nothing.
			if (cur < videos.size()) {
				Intent intent = new Intent(this, XLVideoPlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("path", videos.get(cur).path);
				startActivity(intent);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
