/*
 * A numeric keypad page of twelve tiles tagged t-1 to t-12 in rows of four: t-1 to t-9 append
 * their digit, t-10 appends 0, t-11 clears the entry and t-12 submits it. select passes the number
 * after the dash in current to handleKey, and each move method parses it the same way to work out
 * the neighbouring tag. Submitting starts MoiesViewActivity with the entered code wrapped in a
 * JSON argument. The constructor binds every key to a Page1KeyClickListener for this page, then
 * shows the local address as text and as a QR code and posts device details.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.request.params.ParamMap;
import com.bririvex.tp.MainActivity;
import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.device.DeviceHelper;
import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.web.HttpSer;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.FileUtils;
import my.app.engine.utils.QrCodeUtils;
import my.app.engine.view.Tile;

public class Page1 extends BaseView {

	/**
	 * The inflated keypad layout; every lookup of keys, the entry text, the address and the QR
	 * image goes through it.
	 */
	private RelativeLayout keypad;

	public Page1(Context context) {
		super(context);
		keypad = (RelativeLayout) LayoutInflation.inflate(context, R.layout.keypad);
		super.addView(keypad);
		// A missing id makes findViewById return null, and the next call on that tile throws
		// NullPointerException.
		Tile key1 = (Tile) keypad.findViewById(R.id.key1);
		key1.setOnClickListener(new Page1KeyClickListener(this));
		key1.setPaintable(new PlaceholderOverlayDrawer("1"));
		Tile key2 = (Tile) keypad.findViewById(R.id.key2);
		key2.setOnClickListener(new Page1KeyClickListener(this));
		key2.setPaintable(new PlaceholderOverlayDrawer("2"));
		Tile key3 = (Tile) keypad.findViewById(R.id.key3);
		key3.setOnClickListener(new Page1KeyClickListener(this));
		key3.setPaintable(new PlaceholderOverlayDrawer("3"));
		Tile key4 = (Tile) keypad.findViewById(R.id.key4);
		key4.setOnClickListener(new Page1KeyClickListener(this));
		key4.setPaintable(new PlaceholderOverlayDrawer("4"));
		Tile key5 = (Tile) keypad.findViewById(R.id.key5);
		key5.setOnClickListener(new Page1KeyClickListener(this));
		key5.setPaintable(new PlaceholderOverlayDrawer("5"));
		Tile key6 = (Tile) keypad.findViewById(R.id.key6);
		key6.setOnClickListener(new Page1KeyClickListener(this));
		key6.setPaintable(new PlaceholderOverlayDrawer("6"));
		Tile key7 = (Tile) keypad.findViewById(R.id.key7);
		key7.setOnClickListener(new Page1KeyClickListener(this));
		key7.setPaintable(new PlaceholderOverlayDrawer("7"));
		Tile key8 = (Tile) keypad.findViewById(R.id.key8);
		key8.setOnClickListener(new Page1KeyClickListener(this));
		key8.setPaintable(new PlaceholderOverlayDrawer("8"));
		Tile key9 = (Tile) keypad.findViewById(R.id.key9);
		key9.setOnClickListener(new Page1KeyClickListener(this));
		key9.setPaintable(new PlaceholderOverlayDrawer("9"));
		Tile key0 = (Tile) keypad.findViewById(R.id.key0);
		key0.setOnClickListener(new Page1KeyClickListener(this));
		key0.setPaintable(new PlaceholderOverlayDrawer("0"));
		Tile key_delete = (Tile) keypad.findViewById(R.id.key_delete);
		key_delete.setOnClickListener(new Page1KeyClickListener(this));
		// The delete key shows a drawable instead of a text label.
		key_delete.setPaintable(new PlaceholderOverlayDrawer(R.drawable.ic_end));
		Tile key_ok = (Tile) keypad.findViewById(R.id.key_ok);
		key_ok.setOnClickListener(new Page1KeyClickListener(this));
		key_ok.setPaintable(new PlaceholderOverlayDrawer("确定"));
		// Runs during construction, so the device details are posted once per Page1 instance.
		showAddress();
	}

	void handleKey(int key) {
		// Delete clears the whole entry, not just the last digit.
		if (key == 11) {	//delete
			TextView text = (TextView) keypad.findViewById(R.id.text);
			text.setText("");
		} else if (key == 12) {	//ok
			String code = ((TextView) keypad.findViewById(R.id.text)).getText()
					.toString();
			// An empty entry shows a toast and starts nothing.
			if (code == null || code.length() == 0) {
				BaseActivity.getInstance().showToast("分享码错误");
				return;
			}
			Intent detailIntent = new Intent(getContext(),
					MoiesViewActivity.class);
			// A view's context need not be an Activity, and starting an activity from a
			// non-Activity context requires this flag.
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detailIntent.putExtra("url", "http://api.example/api/getcode.php");
			// The code is concatenated into JSON text: an entry of 1234 gives {"code":"1234"}.
			detailIntent.putExtra("arg", "{\"code\":\"" + code + "\"}");
			getContext().startActivity(detailIntent);
		} else { 	//数字输入
			// Key 10 is the zero key: t-7 appends 7, while t-10 appends 0.
			if(key == 10){key = 0;}
			TextView text = (TextView) keypad.findViewById(R.id.text);
			String str = text.getText().toString();
			if (str == null) {
				str = "";
			}
			// Appends the digit as text: an entry of 12 plus key 3 becomes 123.
			text.setText(str + key);
		}
	}

	private void showAddress() {
		// The local IP plus HttpSer.port is shown both as text and encoded into the QR image.
		String baseUrl = FileUtils.getLocalIp(getContext());
		((TextView) keypad.findViewById(R.id.address)).setText("http://"
				+ baseUrl + ":" + HttpSer.port);
		ImageView iv = (ImageView) keypad.findViewById(R.id.image);
		iv.setImageBitmap(QrCodeUtils.createBitmap(getContext(),
				"http://" + baseUrl+ ":" + HttpSer.port));
		// The request body carries the device model, the local IP and the device id.
		ParamMap map = new ParamMap();
		map.put("box_type", Build.MODEL);
		if (baseUrl.startsWith("http://")) {
			baseUrl = baseUrl.substring("http://".length(),
					baseUrl.length() - 6);
		}
		map.put("local_ip", baseUrl);
		String device = DeviceHelper.getInstance(getContext()).deviceId;
		map.put("deviceId", device);
		HttpClient.postJson("http://api.example/api/sendtv.php", map.toJson(), null, 3);
	}

	@Override
	public void select() {
		// Precondition: current has the form t-N, as set by focusFirst, focusDefault or a move;
		// otherwise split or parseInt throws.
		String str = current.split("-")[1];
		handleKey(Integer.parseInt(str));
	}

	@Override
	public void moveDown() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		// Rows hold four keys, so down adds 4: t-3 goes to t-7, while t-9 to t-12 form the bottom
		// row and stay put.
		if(key<=8){
			current = "t-"+(key+4);
			setCur(current);
		}
	}

	@Override
	public boolean moveUp() {
		// While locked this returns true, so the key counts as handled without moving.
		if(isFocusLocked()){return true;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		// Keys 1 to 4 form the top row; returning false there leaves moving up off the keypad to
		// the caller.
		if(key>4){
			current = "t-"+(key-4);
			setCur(current);
		}else{
			return false;
		}
		return true;
	}

	@Override
	public void moveRight() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		// Keys 4, 8 and 12 are the right edge, so moving right there leaves the page through
		// MainActivity.goToNextPage.
		if(key == 4 ||key ==8||key==12 ){
			MainActivity.goToNextPage(0);
		}else if(key<12){
			current = "t-"+(key+1);
			setCur(current);
		}
	}

	@Override
	public void moveLeft() {
		if(isFocusLocked()){return;}
		String str = current.split("-")[1];
		int key = Integer.parseInt(str);
		// Left subtracts 1 across row boundaries as well, so t-5 goes to t-4; only t-1 stays put.
		if(key>1){
			current = "t-"+(key-1);
			setCur(current);
		}
	}
	@Override
	public void focusFirst() {
		current = "t-1";
		placeCur(current);
	}
	@Override
	public void onShow() {
	}
	@Override
	public void focusDefault() {
		// The default focus is t-4, the top-right key, whereas focusFirst starts at t-1.
		current = "t-4";
		placeCur(current);
	}

}
