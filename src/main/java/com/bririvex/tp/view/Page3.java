/*
 * Builds a ten-tile tools page inside container2 and turns remote-key moves and select presses
 * into tile focus changes, activity launches or a floating overlay. The mode field decides which
 * branch each handler takes. In mode 0, moves walk the tile grid through current and setCur. In
 * modes 1 to 3, a Tab menu is shown and curTag tracks its highlighted row. Select and handleBack
 * remove currentView, so each show method sets it before adding it.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvex.tp.Apps;
import com.bririvex.tp.ClearActivity;
import com.bririvex.tp.Help;
import com.bririvex.tp.Histroy;
import com.bririvex.tp.MainActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.Shouchang;
import com.bririvex.tp.USBFile;
import com.bririvex.tp.device.DeviceHelper;

import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.LogUtils;
import my.app.engine.utils.QrCodeUtils;

public class Page3 extends BaseView {
	/**
	 * Tag of the highlighted menu row, in the form m-N; the menu handlers parse N from it, so each
	 * show method resets it to m-0.
	 */
	String curTag;

	// 中间容器
	RelativeLayout container2;
	int mode; // 0:主页面; 1:语言; 2:视频解码; 3:存储介质; 4:登录中
	// 当前浮动页面view
	View currentView;

	public Page3(Context context) {
		super(context);
		container2 = (RelativeLayout) LayoutInflation.inflate(context,
				R.layout.view_container2);
		super.addView(container2);
		// The layout must hold ZuangjiTile views tagged t-1 to t-10, because a missing tag makes
		// the cast-then-call fail; tile 4, for example, gets image p3_4.png.
		for (int i = 1; i <= 10; i++) {
			ZuangjiTile v = (ZuangjiTile) container2.findViewWithTag("t-" + i);
			v.setOnClickListener(new Page3GuardedClickListener(this));

			v.setImg("p3_" + i + ".png");
			v.invalidate();
		}
	}

	// 显示语言设置界面
	private void showLangPage() {
		// The saved lng value (absent or 0, 1, 2) decides which row is labelled current, but the
		// highlight always starts on row 0.
		currentView = LayoutInflation.inflate(getContext(),
				R.layout.page3_menu);
		String lang = LogUtils.getString(getContext(), "lng");
		if (lang == null || lang.equals("0")) {

			TextView tv = (TextView) currentView.findViewById(R.id.menu_0);
			tv.setText("默认(当前)");

		} else if (lang.equals("1")) {

			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_1);
			tvdf.setText("中文(当前)");
		} else if (lang.equals("2")) {

			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_2);
			tvdf.setText("英文(当前)");
		}

		currentView.findViewById(R.id.menu_0)
				.setOnClickListener(new Page3Menu0ClickListener(this));
		currentView.findViewById(R.id.menu_1)
				.setOnClickListener(new Page3Menu1ClickListener(this));
		currentView.findViewById(R.id.menu_2)
				.setOnClickListener(new Page3Menu2ClickListener(this));

		((Tab) currentView.findViewById(R.id.menu_0)).setHighlight(true);
		// Centres a 600 by 800 box: on a 1920 by 1080 screen the left edge is (1920 - 600) / 2 =
		// 660 and the top is (1080 - 800) / 2 = 140.
		container2
				.addView(
						currentView,
						LayoutParamsFactory
								.createScaledRelativeParams(
										(StoragePaths.screenWidth - 600) / 2,
										(StoragePaths.screenHeight - 800) / 2,
										600, 800, true));
		// Row 0 was highlighted directly above, so curTag must name it for the first setCurM to
		// clear the right row.
		curTag = "m-0";
		mode = 1;
	}

	// 显示视频解码
	private void showCodecPage() {
		currentView = LayoutInflation.inflate(getContext(),
				R.layout.page3_menu_2);
		String codec = LogUtils.getString(getContext(), "codec");
		if (codec == null || codec.equals("0")) {
			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_0);
			tvdf.setText("硬解(当前)");
		} else if (codec.equals("1")) {

			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_1);
			tvdf.setText("软解(当前)");
		}

		currentView.findViewById(R.id.menu_0)
				.setOnClickListener(new Page3Menu0ClickListener(this));
		currentView.findViewById(R.id.menu_1)
				.setOnClickListener(new Page3Menu1ClickListener(this));

		((Tab) currentView.findViewById(R.id.menu_0)).setHighlight(true);
		container2
				.addView(
						currentView,
						LayoutParamsFactory
								.createScaledRelativeParams(
										(StoragePaths.screenWidth - 600) / 2,
										(StoragePaths.screenHeight - 800) / 2,
										600, 800, true));
		curTag = "m-0";
		mode = 2;
	}

	// 显示存储介质
	private void showSavePage() {
		// Storage menu with two rows; confirming it in mode 3 also sets StoragePaths.saveEnabled.
		currentView = LayoutInflation.inflate(getContext(),
				R.layout.page3_menu_3);
		String storage = LogUtils.getString(getContext(), "save");
		if (storage == null || storage.equals("0")) {
			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_0);
			tvdf.setText("内部SD卡(当前)");
		} else if (storage.equals("1")) {

			TextView tvdf = (TextView) currentView.findViewById(R.id.menu_1);
			tvdf.setText("U盘(当前)");
		}

		currentView.findViewById(R.id.menu_0)
				.setOnClickListener(new Page3Menu0ClickListener(this));
		currentView.findViewById(R.id.menu_1)
				.setOnClickListener(new Page3Menu1ClickListener(this));
		((Tab) currentView.findViewById(R.id.menu_0)).setHighlight(true);
		container2
				.addView(
						currentView,
						LayoutParamsFactory
								.createScaledRelativeParams(
										(StoragePaths.screenWidth - 600) / 2,
										(StoragePaths.screenHeight - 800) / 2,
										600, 800, true));
		curTag = "m-0";
		mode = 3;
	}

	// 显示登录
	private void showLoginPage() {
		// Shows a QR code built from the device id and starts LoginPollTask on a new thread. In
		// mode 4 no select or move branch matches, so only handleBack closes this view.
		currentView = LayoutInflation.inflate(getContext(),
				R.layout.page2_loading);
		ImageView iv = (ImageView) currentView.findViewById(R.id.loading_img);
		// 加载二维码地址
		String address = "http://media-portal.example/mobile/login.php?devid="
				+ DeviceHelper.getInstance(getContext()).deviceId;
		iv.setImageBitmap(QrCodeUtils.createBitmap(getContext(), address));
		container2
				.addView(
						currentView,
						LayoutParamsFactory
								.createScaledRelativeParams(
										(StoragePaths.screenWidth - 600) / 2,
										(StoragePaths.screenHeight - 800) / 2,
										600, 800, true));
		mode = 4;
		// 启动轮询线程
		new Thread(new LoginPollTask(this)).start();
	}

	// 设置选中框
	private void setCurM(String cur) {
		((Tab) container2.findViewWithTag(curTag)).setHighlight(false);
		// curTag still names the old row at this point, so the line above clears that row and the
		// line below lights the new one.
		curTag = cur;
		((Tab) container2.findViewWithTag(curTag)).setHighlight(true);
	}

	// 确认选择
	@Override
	public void select() {
		// In a menu, the number after m- is saved as the value: confirming m-2 in the language
		// menu stores lng = 2, then the overlay is removed and mode returns to 0.
		if (mode == 1) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);

			LogUtils.save(getContext(), "lng", String.valueOf(id));
			container2.removeView(currentView);
			mode = 0;
		} else if (mode == 2) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			LogUtils.save(getContext(), "codec", String.valueOf(id));

			container2.removeView(currentView);
			mode = 0;
		} else if (mode == 3) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			LogUtils.save(getContext(), "save", String.valueOf(id));
			// Row 1 turns saving on through StoragePaths and row 0 turns it off.
			if (id == 1) {
				StoragePaths.saveEnabled = true;
			} else {
				StoragePaths.saveEnabled = false;
			}
			container2.removeView(currentView);
			mode = 0;
		} else if (mode <= 0) {
			// The focused tile number picks the action. Tiles 1, 2, 3, 6 and 8 start an activity
			// in a new task, since the context need not be an Activity. Tiles 4, 5 and 9 open the
			// storage, language and codec menus, tile 7 depends on login state, and tile 10
			// matches no branch.
			String[] split = current.split("-");
			int id = Integer.parseInt(split[1]);
			if (id == 1) {
				// 历史纪录
				Intent intent = new Intent(getContext(), Histroy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else if (id == 2) {
				Intent intent = new Intent(getContext(), Apps.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else if (id == 3) {
				Intent intent = new Intent(getContext(), ClearActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else if (id == 6) {
				Intent intent = new Intent(getContext(), USBFile.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else if (id == 5) {
				showLangPage();
			} else if (id == 9) {
				showCodecPage();
			} else if (id == 4) {
				showSavePage();
			} else if (id == 8) {
				Intent intent = new Intent(getContext(), Help.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else if (id == 7) {
				// Without a stored login value the QR overlay opens; any stored value goes
				// straight to Shouchang.
				if (LogUtils.getString(getContext(), "login") == null)
					showLoginPage();
				else {
					Intent intent = new Intent(getContext(),
							Shouchang.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}

			}

		}
	}

	// 处理后退按钮，处理了返回true，否则返回false
	@Override
	public boolean handleBack() {
		// Any overlay, including the login view in mode 4, consumes the back press; only in mode 0
		// does it pass outward.
		if (mode > 0) {
			container2.removeView(currentView);
			mode = 0;
			return true;
		} else
			return false;
	}

	@Override
	public void moveDown() {
		// Menu rows stop at the ends rather than wrap: the language menu stops at m-2, and the
		// codec and storage menus stop at m-1.
		if (mode == 1) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id < 2) {
				id++;
				setCurM("m-" + id);
			}
		} else if (mode == 2) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id < 1) {
				id++;
				setCurM("m-" + id);
			}
		} else if (mode == 3) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id < 1) {
				id++;
				setCurM("m-" + id);
			}
		} else if (mode <= 0) {
			if (isFocusLocked())
				return;
			// Tiles form two rows, 1 2 3 over 6 7 8, beside a right column of 4, 5, 9 and 10 from
			// top to bottom. Down from 4 reaches 5 and down from 5 reaches 9, while tiles 6, 7, 8
			// and 10 keep focus.
			String[] split = current.split("-");
			int id = Integer.parseInt(split[1]);
			if (id == 1) {
				setCur("t-6");
			} else if (id == 2) {
				setCur("t-7");
			} else if (id == 3) {
				setCur("t-8");
			} else if (id == 4) {
				setCur("t-5");
			} else if (id == 5) {
				setCur("t-9");
			} else if (id == 9) {
				setCur("t-10");
			}

		}

	}

	// 处理向上移动时把焦点交给外层，处理了返回true
	@Override
	public boolean moveUp() {
		// Menu modes reach the final return true, so the outer view never takes focus while a menu
		// is open.
		if (mode == 1) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id > 0) {
				id--;
				setCurM("m-" + id);
			}
		} else if (mode == 2) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id > 0) {
				id--;
				setCurM("m-" + id);
			}
		} else if (mode == 3) {
			String[] split = curTag.split("-");
			int id = Integer.parseInt(split[1]);
			if (id > 0) {
				id--;
				setCurM("m-" + id);
			}
		} else if (mode <= 0) {
			if (isFocusLocked())
				return true;
			// Up from tiles 1 to 4 returns false so the caller can move focus out of the page,
			// while a focus lock returns true and keeps focus here.
			String[] split = current.split("-");
			int id = Integer.parseInt(split[1]);
			if (id == 6) {
				setCur("t-1");
			} else if (id == 7) {
				setCur("t-2");
			} else if (id == 8) {
				setCur("t-3");
			} else if (id == 5) {
				setCur("t-4");
			} else if (id == 10) {
				setCur("t-9");
			} else if (id == 9) {
				setCur("t-5");
			} else
				return false;
		}
		return true;
	}

	@Override
	public void moveRight() {
		if (mode <= 0) {
			if (isFocusLocked())
				return;
			// Right from 3 or 8 crosses into the right column at 4 or 9; column tiles have no
			// right move.
			String[] split = current.split("-");
			int id = Integer.parseInt(split[1]);
			if (id == 1) {
				setCur("t-2");
			} else if (id == 2) {
				setCur("t-3");
			} else if (id == 3) {
				setCur("t-4");
			} else if (id == 6) {
				setCur("t-7");
			} else if (id == 7) {
				setCur("t-8");
			} else if (id == 8) {
				setCur("t-9");
			}

		}

	}

	@Override
	public void moveLeft() {
		if (mode <= 0) {
			if (isFocusLocked())
				return;
			// Left from the column goes back to the grid, with 4 and 5 going to 3 and 9 and 10
			// going to 8; tiles 1 and 6 ask MainActivity for the previous page, passing 3.
			String[] split = current.split("-");
			int id = Integer.parseInt(split[1]);
			if (id == 2) {
				setCur("t-1");
			} else if (id == 3) {
				setCur("t-2");
			} else if (id == 4 || id == 5) {
				setCur("t-3");
			} else if (id == 7) {
				setCur("t-6");
			} else if (id == 8) {
				setCur("t-7");
			} else if (id == 9 || id == 10) {
				setCur("t-8");
			} else {
				if (id == 1 || id == 6) {
					MainActivity.previousPage(3);
				}

			}

		}

	}

	@Override
	public void focusFirst() {
		// Focus restarts on tile 1 whatever was focused before, and onShow does the same.
		current = "t-1";
		placeCur(current);
	}

	@Override
	public void onShow() {
		current = "t-1";
		placeCur(current);

	}

	@Override
	public void focusDefault() {
	}

}
