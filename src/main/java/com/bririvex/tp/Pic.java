package com.bririvex.tp;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.Picinfo;
import com.bririvex.tp.view.PicTile;

import java.io.File;
import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

/**
 * The pictures under the USB path as a grid of PicTiles, five a row, laid out as Video's; Enter
 * opens the selected one in MyImageView.
 */
public class Pic extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout listLayout;
	/**
	 * Tags are "a-N", where N is the index into pics; a-0 is highlighted first.
	 */
	private String focusTag = "a-0";
	ArrayList<Picinfo> pics;

	private void loadPics() {
		pics = findPics(StoragePaths.getUsbPath());
		// With no pictures there is no tile, so moveFocus is skipped, since it would find no a-0.
		if (pics.size() == 0) {
			return;
		}

		// Tiles are 314x240 with gaps of 20, so picture 6 sits at (469, 260).
		int x = 135;
		int y = 0;

		for (int i = 0; i < pics.size(); i++) {
			PicTile tile = new PicTile(this);
			tile.setPic(pics.get(i));
			tile.setTag("a-" + i);
			listLayout.addView(tile, LayoutParamsFactory.createScaledRelativeParams(x, y, 314, 240, true));

			if (i % 5 == 4) {
				x = 135;
				y += 260;
			} else {
				x += 334;
			}
		}

		moveFocus(focusTag);
	}

	private void moveFocus(String tag) {
		((PicTile) listLayout.findViewWithTag(focusTag)).setHighlight(false);
		focusTag = tag;
		((PicTile) listLayout.findViewWithTag(tag)).setHighlight(true);
	}

	// 递归查找图片文件
	public ArrayList<Picinfo> findPics(String path) {
		ArrayList<Picinfo> result = new ArrayList<Picinfo>();
		if (path == null) {
			return result;
		}
		File[] files = new File(path).listFiles();
		if (files == null) {
			return result;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				String name = f.getName();
				// The suffix match is case-sensitive, so "A.JPG" is skipped.
				if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
					Picinfo pic = new Picinfo();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// thumbnails only
					options.inSampleSize = 4;
					pic.icon = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					pic.name = name;
					pic.path = f.getAbsolutePath();
					result.add(pic);
				}
			} else {
				// Anything that is not a file is searched as a directory, and its pictures are
				// added at this point in the list.
				result.addAll(findPics(f.getAbsolutePath()));
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.pic);
		listLayout = (RelativeLayout) rootLayout.findViewById(R.id.scroll_layout);
		super.setContentView(rootLayout);
		loadPics();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int cur = Integer.parseInt(focusTag.split("-")[1]);
		int next = cur;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && cur >= 5) {
			next = cur - 5;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && cur < pics.size() - 5) {
			next = cur + 5;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && cur > 0) {
			next = cur - 1;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && cur < pics.size() - 1) {
			// Left and right cross row ends, since tiles are numbered row by row.
			next = cur + 1;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && cur < pics.size()) {
			Intent intent = new Intent(this, MyImageView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("file", pics.get(cur).path);
			startActivity(intent);
		} else if (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER) {
			// keys other than the D-pad (Back, or Enter with no picture) get the base handling
			return super.onKeyDown(keyCode, event);
		}
		if (next != cur) {
			moveFocus("a-" + next);
			// scroll a row when the selected tile leaves the grid's area
			int[] xy1 = new int[2];
			listLayout.findViewWithTag(focusTag).getLocationOnScreen(xy1);
			int[] xy0 = new int[2];
			rootLayout.findViewById(R.id.anchor).getLocationOnScreen(xy0);
			// A tile above the anchor scrolls up one row of 260; a tile 1040 or more (scaled)
			// below it scrolls down one row.
			if (xy1[1] < xy0[1]) {
				listLayout.scrollBy(0, -DimenUtils.scale(260));
			} else if (xy1[1] >= xy0[1] + DimenUtils.scale(1040)) {
				listLayout.scrollBy(0, DimenUtils.scale(260));
			}
		}
		return true;
	}
}
