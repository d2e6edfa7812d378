/*
 * Browses the USB storage path as a grid of file tiles driven by D-pad keys. showDirectory lists a
 * directory through listFiles, rebuilds the tiles four per row and tags them a-0, a-1 and so on.
 * The selection lives in currentTag, and onKeyDown parses the index back out of it to move, scroll
 * or open. Every path shown is pushed on pathStack, and Back pops it to return to the parent or
 * finishes the activity at the root.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.Fileinfo;
import com.bririvex.tp.view.FileTile;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.c.StoragePaths;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.DimenUtils;
import my.app.engine.utils.FileUtils;

import bridenia.XLVideoPlayer;

public class Files extends BaseActivity {
	private RelativeLayout rootView;
	private RelativeLayout fileGrid;
	/**
	 * Tag of the highlighted tile, in the form a-<index into fileList>.
	 */
	private String currentTag = "a-0";
	/**
	 * Holds every directory shown, with the current one on top; showDirectory pushes and Back
	 * pops.
	 */
	private Stack pathStack = new Stack();
	ArrayList<Fileinfo> fileList;
	
	/**
	 * The path is pushed before listing, so even an empty or unreadable directory takes a stack
	 * slot that Back can leave.
	 */
	final void showDirectory(String path) {
		pathStack.push(path);
		fileGrid.removeAllViews();
		fileList = listFiles(path);
		if (fileList.size() != 0) {
			int left = 135;
			int top = 0;
			for (int i = 0; i < fileList.size(); i++) {
				FileTile tile = new FileTile(this);
				tile.setOnClickListener(new FileClickListener(this));
				tile.setFile(fileList.get(i));
				tile.setTag("a-" + i);
				// Tiles of 456 by 256 go four per row, 406 apart from x 135; after each fourth
				// tile the next row starts 206 lower at x 148. Tiles 0 to 3 sit at x 135, 541, 947
				// and 1353, and tile 4 at x 148, y 206.
				fileGrid.addView(tile, LayoutParamsFactory.createScaledRelativeParams(left, top, 456, 256, true));
				if (i % 4 == 3) {
					left = 148;
					top += 206;
				} else {
					left += 406;
				}
			}
			// The old tiles are gone, so currentTag has to name a new tile before selectTag looks
			// it up; setting it to a-0 makes selectTag unhighlight and then highlight the same
			// first tile.
			currentTag = "a-0";
			selectTag(currentTag);
		} else {
			// With no tiles nothing is highlighted, and the Enter handler checks the list size
			// before indexing.
			currentTag = "a-0";
		}
	}
	
	void selectTag(String tag) {
		((FileTile)fileGrid.findViewWithTag(currentTag)).setHighlighted(false);
		currentTag = tag;
		((FileTile)fileGrid.findViewWithTag(tag)).setHighlighted(true);
	}
	
	/**
	 * Classifies each entry by type code: 1 for png, jpg, jpeg and gif, 2 for apk, 3 when
	 * FileUtils.isVideoFile accepts the path, 4 for other files, and 0 for anything that is not a
	 * plain file. Extension tests are case-sensitive, so IMG.PNG falls through to the video check.
	 * A null path or a directory that cannot be listed gives an empty list, and the order is
	 * whatever File.listFiles returns.
	 */
	public ArrayList<Fileinfo> listFiles(String path)
	{
		ArrayList<Fileinfo> fileInfoList = new ArrayList<Fileinfo>();
		if (path == null)
			return fileInfoList;
		File dir = new File(path);

		File[] files = dir.listFiles();
		if (files == null)
			return fileInfoList;
		Fileinfo fileinfo;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				String name = file.getName();
				if (name.endsWith(".png") ||
						name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
					fileinfo = new Fileinfo();
					fileinfo.icon = R.drawable.p;
					fileinfo.name = file.getName();
					fileinfo.path = file.getAbsolutePath();
					fileinfo.type = 1;// 图片类型
					fileInfoList.add(fileinfo);
				} else if (name.endsWith(".apk"))// apk文件
				{
					fileinfo = new Fileinfo();
					fileinfo.icon = R.drawable.a;
					fileinfo.name = file.getName();
					fileinfo.path = file.getAbsolutePath();
					fileinfo.type = 2;// apk图标
					fileInfoList.add(fileinfo);
				} else// 其他文件
				{
					if(FileUtils.isVideoFile(file.getAbsolutePath())) 
					{
						fileinfo = new Fileinfo();
						fileinfo.icon = R.drawable.v;
						fileinfo.name = file.getName();
						fileinfo.path = file.getAbsolutePath();
						fileinfo.type = 3;// Video图标 
						fileInfoList.add(fileinfo);
					}else
					{
						fileinfo = new Fileinfo();
						fileinfo.icon = R.drawable.o;
						fileinfo.name = file.getName();
						fileinfo.path = file.getAbsolutePath();
						fileinfo.type = 4;// file图标 
						fileInfoList.add(fileinfo);
					}
				}
			} else// 目录
			{
				fileinfo = new Fileinfo();
				fileinfo.icon = R.drawable.f;
				fileinfo.name = file.getName();
				fileinfo.path = file.getAbsolutePath();
				fileinfo.type = 0;// 文件夹图标
				fileInfoList.add(fileinfo);
			}

		}
		return fileInfoList;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (RelativeLayout)LayoutInflation.inflate(this, R.layout.files);
		fileGrid = (RelativeLayout)rootView.findViewById(R.id.apps);
		super.setContentView(rootView);
		showDirectory(StoragePaths.getUsbPath());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The selection index comes from the tag suffix; a-6 gives 6.
		int index = Integer.parseInt(currentTag.split("-")[1]);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up and Down step by a whole row of four. With 10 files, index 6 can go up to 2 but
			// not down, since 6 is not below 10 - 4.
			if (index >= 4) {
				selectTag("a-" + (index -= 4));
				View v1 = rootView.findViewWithTag(this.currentTag);
				if (null != v1)
				{
					int[] location = new int[2];
					v1.getLocationOnScreen(location);
					View v2 = rootView.findViewById(R.id.sc);
					int[] locationOfList = new int[2];
					v2.getLocationOnScreen(locationOfList);
					// Scrolls up one row when the new tile's top is above the top of the list
					// container.
					if (location[1] < locationOfList[1])
					{
						fileGrid.scrollBy(0, -DimenUtils.scale(206));
					}
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (index < fileList.size() - 4) {
				selectTag("a-" + (index += 4));
				View v1 = rootView.findViewWithTag(this.currentTag);
				if (null != v1)
				{
					int[] location = new int[2];
					v1.getLocationOnScreen(location);
					View v2 = rootView.findViewById(R.id.sc);
					int[] locationOfList = new int[2];
					v2.getLocationOnScreen(locationOfList);
					// Scrolls down one row once the tile is four rows of 206 below the list's top.
					if (location[1] >= locationOfList[1] + DimenUtils.scale(206 * 4))
					{
						fileGrid.scrollBy(0, DimenUtils.scale(206));
					}
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left and Right step through the flat index, so they cross row ends: from index 3,
			// Right goes to 4 on the next row.
			if (index > 0) {
				selectTag("a-" + (index - 1));
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (index < fileList.size() - 1) {
				selectTag("a-" + ++index);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first pop removes the current directory and the second takes the parent, which
			// showDirectory pushes back. A stack of [usb, usb/A] empties and then shows usb,
			// leaving [usb].
			if (pathStack.size() > 1) {
				pathStack.pop();
				showDirectory((String)pathStack.pop());
			} else {
				this.finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Nothing to open in an empty directory
			if (index >= fileList.size())
				return true;
			// Type 4 files fall through with no action.
			int type = fileList.get(index).type;
			if (type == 0) // 目录
			{
				showDirectory(fileList.get(index).path);
			} else if (type == 1) // 图片
			{
				Intent intent = new Intent(this, MyImageView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("file", fileList.get(index).path);
				startActivity(intent);
			} else if (type == 2) // 安装文件
			{
				String path = fileList.get(index).path;
				AppUtils.installApk(Files.this, new File(path));
			}
			else if(type == 3){
				Intent intent = new Intent(this, XLVideoPlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("path", fileList.get(index).path);
				startActivity(intent);
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
