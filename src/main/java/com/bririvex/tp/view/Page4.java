/*
 * Shows four recommendation tiles that start with local images, and asks the server for a
 * recommendation list as soon as the page is built. RecommendListCallback receives this page, and
 * select looks up items by tile number. A tile therefore opens nothing until items holds an entry
 * for its number. Moves walk a layout with tile 1 above tiles 2, 3 and 4, and hand off to
 * neighbouring pages at the side edges.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.bririvex.tp.MainActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.ZhuangtiDetail;
import com.bririvex.tp.entity.Tuijian;
import com.bririvex.tp.download.HttpClient;

import java.util.HashMap;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.UrlUtils;

import bridenia.XLVideoPlayer;

public class Page4 extends BaseView {
	RelativeLayout container3;

	/**
	 * Recommendation entries keyed by tile number as a string, for example "3" for tile t-3; null
	 * until assigned.
	 */
	HashMap<String, Tuijian> items;

	public Page4(Context context) {
		super(context);
		container3 = (RelativeLayout) LayoutInflation.inflate(context,
				R.layout.view_container3);
		super.addView(container3);
		for (int i = 1; i <= 4; i++) {
			ZuangjiTile v = (ZuangjiTile) container3.findViewWithTag("t-" + i);
			v.setImg("p4_" + i + ".jpg");
			v.invalidate();
		}
		loadRecommend();
	}

	// 加载推荐图片
	private void loadRecommend() {
		HttpClient.postJson("http://media-portal.example/api/tjmv.php", "",
				new RecommendListCallback(this), 3);
	}

	@Override
	public void select() {
		String[] split = current.split("-");
		// Nothing opens until the request has returned an item for this tile.
		if (items == null || items.get(split[1]) == null)
			return;
		Tuijian tj = items.get(split[1]);
		// vtype picks the target: movie opens a detail screen with gourl, live plays gourl with
		// its sid, and app downloads gourl; any other vtype does nothing.
		if (tj.vtype.equals("movie")) {
			// 电影专题
			Intent intent = new Intent(getContext(), ZhuangtiDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", tj.gourl);
			intent.putExtra("vtype", "movie");
			getContext().startActivity(intent);

		} else if (tj.vtype.equals("live")) {
			// 直播
			Intent intent = new Intent(getContext(), XLVideoPlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("path", tj.gourl);
			intent.putExtra("vtype", "live");
			intent.putExtra("sid", tj.sid);
			getContext().startActivity(intent);

		} else if (tj.vtype.equals("app")) {
			// 应用
			BaseActivity.getInstance().showToast("开始下载");
			// The file name is the MD5 of the URL plus .apk, so one URL always maps to the same
			// file name.
			String name = UrlUtils.md5(tj.gourl);
			HttpClient.downloadVerified(getContext(), tj.gourl, name + ".apk",
					new ApkInstallCallback(this), 3, true);
		}

	}

	@Override
	public void moveDown() {
		if (isFocusLocked())
			return;
		String[] split = current.split("-");
		int id = Integer.parseInt(split[1]);
		switch (id) {
		case 1:
			setCur("t-2");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean moveUp() {
		if (isFocusLocked())
			return true;
		String[] split = current.split("-");
		int id = Integer.parseInt(split[1]);
		// Tiles 2 to 4 all lead up to tile 1, and tile 1 returns false so focus can leave the page
		// upward.
		switch (id) {
		case 2:
		case 3:
		case 4:
			setCur("t-1");
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void moveRight() {
		if (isFocusLocked())
			return;
		String[] split = current.split("-");
		int id = Integer.parseInt(split[1]);
		// Tiles 1 and 4 sit at the right edge and ask MainActivity for the next page, passing 2.
		switch (id) {
		case 1:
		case 4:
			MainActivity.goToNextPage(2);
			break;
		case 2:
			setCur("t-3");
			break;
		case 3:
			setCur("t-4");
			break;
		}
	}

	@Override
	public void moveLeft() {
		if (isFocusLocked())
			return;
		String[] split = current.split("-");
		int id = Integer.parseInt(split[1]);
		// Tiles 1 and 2 sit at the left edge and go to the previous page instead.
		switch (id) {
		case 1:
		case 2:
			MainActivity.previousPage(2);
			break;
		case 3:
			setCur("t-2");
			break;
		case 4:
			setCur("t-3");
			break;
		}
	}

	@Override
	public void focusFirst() {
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
		current = "t-1";
		placeCur(current);

	}

}
