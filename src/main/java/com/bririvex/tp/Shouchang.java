/*
 * Favorites screen shown as a grid of tiles that the D-pad moves through in rows of five. onCreate
 * inflates the layout and posts a request keyed by the device id, whose reply goes to
 * FavoritesCallback; showFavorites posts a FavoriteTileBuilder. The focused tile is tracked as the
 * tag "t-N" in focusTag, and items maps each index N to the Tuijian entry whose gourl and sid are
 * sent to the player when OK is pressed.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.entity.Tuijian;
import com.bririvex.tp.device.DeviceHelper;

import java.util.HashMap;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.DimenUtils;
import my.app.engine.view.Focus;
import my.app.engine.view.Tile;

import bridenia.XLVideoPlayer;

/**
 * 收藏列表
 */
public class Shouchang extends BaseActivity{
    
	RelativeLayout root;
	RelativeLayout scrollLayout;
	private View anchorView;
	Focus focus;
	
	/**
	 * Time of the last handled key press; any press less than 256 ms after it is dropped.
	 */
	long lastKeyTime;
	/**
	 * Tag of the focused tile, "t-" plus its key in items; focus starts on index 0.
	 */
	String focusTag = "t-0";
	
	/**
	 * Favorites by tile index. While the map is empty, onKeyDown passes every key to the base
	 * class.
	 */
	HashMap<Integer,Tuijian> items = new HashMap<Integer,Tuijian>();
	
	
	
	private void loadUserInfo(){
		// The device id goes in the devid query parameter, and the posted body is empty.
		String url = "http://api.tvapp.example/api/get_user.php?devid="+DeviceHelper.getInstance(this).deviceId;
		HttpClient.postJson(url, "", new FavoritesCallback(this), 3);
	}
	
	
	
	
	final void showFavorites()
	{
		// The tile building is posted to the activity rather than run inside the caller.
		this.post(new FavoriteTileBuilder(this));
	}
	
	final void bindTileClick(Tile tile)
	{
		// Each tile gets its own listener that holds that tile.
		tile.setOnClickListener(new FavoriteVideoClickListener(this,tile));
	}
	
	public void onTileExpanded(Tile tile){
		// Keeps the focus frame on a tile that has expanded inside the scroll layout.
		focus.moveToTile(scrollLayout, tile);
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		root = (RelativeLayout) LayoutInflation.inflate(this, R.layout.shouchang);
		scrollLayout = (RelativeLayout) root.findViewById(R.id.scroll_layout);

		// The anchor's window position is the reference line that onKeyDown uses to decide when to
		// scroll.
		anchorView = root.findViewById(R.id.anchor);
		focus = new Focus(this);
		super.setContentView(root);
		// The request is sent last, after scrollLayout and focus exist.
		loadUserInfo();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The first press only records the time. After that, a press within 256 ms of the last
		// handled one returns false unhandled: presses at 1000 ms and 1200 ms drop the second.
		if(lastKeyTime==0){
			lastKeyTime = System.currentTimeMillis();
		}else{
			long t = System.currentTimeMillis();
			if((t-lastKeyTime)<256){
				return ret;
			}
			lastKeyTime =  System.currentTimeMillis();
		}
		
		// With no favorites loaded, every key, Back included, goes to the base class.
		if(items==null || items.size()==0){
			ret = super.onKeyDown(keyCode, event);
			return ret;
		}
		
		if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER){
			// The index comes from the focus tag, so "t-7" gives 7.
			int pos_ = Integer.parseInt(focusTag.split("-")[1]);
			// A favorite without gourl opens nothing, but the key still reaches the base class.
			if (items.get(pos_).gourl!=null) {
				Intent intent = new Intent(this, XLVideoPlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("path", items.get(pos_).gourl);
				intent.putExtra("sid", items.get(pos_).sid);
				startActivity(intent);
			}
			ret = super.onKeyDown(keyCode, event);
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
			int pos = Integer.parseInt(focusTag.split("-")[1]);
			// Down moves one row of five only if a tile exists there. With 12 items, index 6 moves
			// to 11, but index 7 stays because 7 is not below 7.
			if(pos<items.size()-5){
				pos +=5;
				focusTag = "t-"+pos;
				View Item = root.findViewWithTag(focusTag);
				if(Item != null){
					int [] itemLoc = {0,0};
					int [] anchorLoc = {0,0};
					Item.getLocationInWindow(itemLoc);
					anchorView.getLocationInWindow(anchorLoc);
					
					// If the new tile lies more than 820 scaled units below the anchor, the list
					// scrolls down by 410 scaled units.
					if(itemLoc[1]>(anchorLoc[1]+DimenUtils.scale(820))){
						scrollLayout.scrollBy(0, DimenUtils.scale(410));
					}
				}
				focus.moveToTag(scrollLayout, focusTag);
			}
			ret = true;
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
			int pos = Integer.parseInt(focusTag.split("-")[1]);
			// Up needs a row above, so indexes 0 to 4 stay where they are.
			if(pos>=5){
				pos -=5;
				focusTag = "t-"+pos;
				View Item = root.findViewWithTag(focusTag);
				if(Item != null){
					int [] itemLoc = {0,0};
					int [] anchorLoc = {0,0};
					Item.getLocationInWindow(itemLoc);
					anchorView.getLocationInWindow(anchorLoc);
					
					// A tile that ends up above the anchor scrolls the list back by 410 scaled
					// units.
					if(itemLoc[1]<(anchorLoc[1])){
						scrollLayout.scrollBy(0, -DimenUtils.scale(410));
					}
				}
				focus.moveToTag(scrollLayout, focusTag);
			}
			ret = true;
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
			int pos = Integer.parseInt(focusTag.split("-")[1]);
			// Left stops at the first column: index 5 has 5 % 5 == 0 and does not move to 4.
			if((pos)%5>0){
				if(pos>0){
					pos -=1;
					focusTag = "t-"+pos;
					focus.moveToTag(scrollLayout, focusTag);
				}
			}
			ret = true;
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			int pos = Integer.parseInt(focusTag.split("-")[1]);
			// Right stops at the fifth column and at the last item. Index 4 stays because 4 % 5 ==
			// 4, and with 7 items index 6 stays.
			if((pos)%5<4){
				if(pos<items.size()-1){
					pos +=1;
					focusTag = "t-"+pos;
					focus.moveToTag(scrollLayout, focusTag);
				}
			}
			ret = true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back both finishes the activity and still lets the base class see the key.
			finish();
			ret = super.onKeyDown(keyCode, event);
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret; 
	}

	

}
