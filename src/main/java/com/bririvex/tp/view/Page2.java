/*
 * A page of seven tiles tagged t-1 to t-7: t-1 and t-2 on top, with t-1 above t-3 to t-5 and t-2
 * above t-6 and t-7. The constructor inflates the grid and posts a request whose result goes to a
 * Page2RecommendCallback. select looks up the Tuijian for the focused tile in tuijians and,
 * depending on its vtype, opens ZhuangtiDetail, opens XLVideoPlayer, or downloads an apk with a
 * Page2ApkInstallCallback. The move methods map each tile to its neighbour case by case, and the
 * outer edges hand over to MainActivity's page switching.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.bririvex.tp.MainActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.ZhuangtiDetail;
import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.entity.Tuijian;

import java.util.HashMap;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.UrlUtils;

import bridenia.XLVideoPlayer;

public class Page2 extends BaseView {
	RelativeLayout grid;
	/**
	 * Keyed by the number after the dash in a tile tag, so tag t-3 reads entry "3"; it is null
	 * until assigned.
	 */
	HashMap<String,Tuijian>tuijians;
	public Page2(Context context) {
		super(context);
		grid = (RelativeLayout) LayoutInflation.inflate(context, R.layout.zhuangti);
		super.addView(grid);
		loadRecommend();
	}

	private void loadRecommend(){
		HttpClient.postJson("http://api.example/api/tj2.php","", new Page2RecommendCallback(this),3);
	}

	@Override
	public void select() {
		String str = current.split("-")[1];
		// Nothing opens until the request has returned an item for this tile.
		if(tuijians == null || tuijians.get(str) == null){return;}
		Tuijian tj = tuijians.get(str);
		// Only movie, live and app are handled; any other vtype makes select do nothing.
		if(tj.vtype.equals("movie")){
			Intent detailIntent = new Intent(getContext(), ZhuangtiDetail.class);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detailIntent.putExtra("url", tj.gourl);
			detailIntent.putExtra("vtype", "movie");
			getContext().startActivity(detailIntent);		
		}else if(tj.vtype.equals("live")){
            // Live items pass gourl as path together with sid, whereas movie items pass it as url.
            Intent detailIntent = new Intent(getContext(), XLVideoPlayer.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            detailIntent.putExtra("path", tj.gourl);
            detailIntent.putExtra("vtype", "live");
            detailIntent.putExtra("sid", tj.sid);
            getContext().startActivity(detailIntent);
		}else if(tj.vtype.equals("app")){
			BaseActivity.getInstance().showToast("开始下载");
			// The file name is the MD5 of gourl plus .apk, so the same link always maps to the
			// same file name.
			HttpClient.downloadVerified(getContext(), tj.gourl, UrlUtils.md5(tj.gourl)+".apk", new Page2ApkInstallCallback(this),3,true);
		}
	}

	@Override
	public void moveDown() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		switch(key){
		// Tile 1 goes down to t-3 and tile 2 goes down to t-6; the bottom row has nothing below
		// it.
		case 1:current = "t-3";setCur(current);break;
		case 2:current = "t-6";setCur(current);break;
		default:;
		}
	}

	@Override
	public boolean moveUp() {
		// Locked focus still reports the key as handled.
		if(isFocusLocked()){return true;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		switch(key){
		case 3:case 4:case 5:current = "t-1";setCur(current);break;
		case 6:case 7:current = "t-2";setCur(current);break;
		// The top row returns false, so moving up off the page is left to the caller.
		default:return false;
		}
		return true;
	}

	@Override
	public void moveRight() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		switch(key){
		case 1:current = "t-2";setCur(current);break;
		// Tiles 2 and 7 form the right edge and switch to the next page.
		case 2:case 7:MainActivity.goToNextPage(1);break;
		case 3:current = "t-4";setCur(current);break;
		case 4:current = "t-5";setCur(current);break;
		case 5:current = "t-6";setCur(current);break;
		case 6:current = "t-7";setCur(current);break;
		default:;
		}
	}

	@Override
	public void moveLeft() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		switch(key){
		// Tiles 1 and 3 form the left edge and go back to the previous page.
		case 1:case 3:MainActivity.previousPage(1);break;
		case 2:current = "t-1";setCur(current);break;
		case 4:current = "t-3";setCur(current);break;
		case 5:current = "t-4";setCur(current);break;
		case 6:current = "t-5";setCur(current);break;
		case 7:current = "t-6";setCur(current);break;
		default:;
		}
	}
	@Override
	public void focusFirst() {
		current = "t-1";
		placeCur(current);
	}
	@Override
	public void onShow() {
		// Every show resets the focus to t-1, unlike focusDefault, which starts at t-2.
		current = "t-1";
        placeCur(current);
	}
	@Override
	public void  focusDefault() {
		current = "t-2";
		placeCur(current);
	}
}
