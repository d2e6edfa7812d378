/*
 * USB browser menu with four tiles tagged u-0 to u-3, for pictures, videos, apps and files.
 * onCreate sets each tile's image and click listener. The D-pad moves a single highlight through
 * selectTile, with selectedTag holding the current tag, and OK opens the matching Pic, Video, Apk
 * or Files activity.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.bririvex.tp.view.USBTile;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;

public class USBFile extends BaseActivity {
	private RelativeLayout rootLayout;
	/**
	 * Tag of the highlighted tile; selectTile needs it to name an existing tile.
	 */
	private String selectedTag = "u-0";

	/**
	 * The old tile's highlight is turned off before switching, so only one tile stays lit. Both
	 * tags must match USBTile views in the layout.
	 */
	private void selectTile(String tag) {
		USBTile oldTile = (USBTile) rootLayout.findViewWithTag(selectedTag);
		oldTile.setHighlight(false);
		selectedTag = tag;
		USBTile newTile = (USBTile) rootLayout.findViewWithTag(tag);
		newTile.setHighlight(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.usb_file);
		super.setContentView(rootLayout);

		USBTile pic = (USBTile) rootLayout.findViewWithTag("u-0");
		pic.setImg(R.drawable.pic);
		pic.setOnClickListener(new OpenPicClickListener(this));
		// Redraws the tile with its new image.
		pic.invalidate();
		
		USBTile video = (USBTile) rootLayout.findViewWithTag("u-1");
		video.setImg(R.drawable.video);
		video.setOnClickListener(new OpenVideoClickListener(this));
		video.invalidate();

		USBTile app = (USBTile) rootLayout.findViewWithTag("u-2");
		app.setImg(R.drawable.app);
		app.setOnClickListener(new OpenApkClickListener(this));
		app.invalidate();
		
		USBTile file = (USBTile) rootLayout.findViewWithTag("u-3");
		file.setImg(R.drawable.file);
		file.setOnClickListener(new OpenFilesClickListener(this));
		file.invalidate();
		
		
		// Called with the starting tag itself, so it simply lights the first tile.
		selectTile("u-0");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are consumed by default; only keys not handled below reach the base class.
		boolean ret = true;
		// The index is the number after the dash, 0 to 3.
		int cur = Integer.parseInt(selectedTag.split("-")[1]);
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (cur > 0) {
				cur--;
				selectTile("u-" + cur);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Movement stays within 0 to 3, so Left on u-0 and Right on u-3 do nothing.
			if (cur < 3) {
				cur++;
				selectTile("u-" + cur);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// OK maps index 0 to Pic, 1 to Video, 2 to Apk and 3 to Files, each started with
			// FLAG_ACTIVITY_NEW_TASK.
			if (cur == 0) {
				Intent intent = new Intent(this, Pic.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}  else if (cur == 1) {
				Intent intent = new Intent(this, Video.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}  else if (cur == 2) {
				Intent intent = new Intent(this, Apk.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (cur == 3) {
				Intent intent = new Intent(this, Files.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
