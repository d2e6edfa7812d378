package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.entity.TuijianMovie;

import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.view.ScrollRelativeLayout;
import my.app.engine.view.Tile;

import bridenia.XLVideoPlayer;

/**
 * 分享码影片：posts extra "arg" to extra "url" and shows the answered movies as a poster grid.
 */
public class MoiesViewActivity extends BaseActivity {
	ArrayList<TuijianMovie> movies = new ArrayList<TuijianMovie>();
	ScrollRelativeLayout scrollLayout;
	private long lastKeyTime;
	/** The list last asked for; opened with no extras (after the player's last video), it is asked for again. */
	static String lastUrl;
	/**
	 * Kept paired with lastUrl; both are replaced together.
	 */
	static String lastArg;

	public void onTileExpanded(Tile tile) {
		scrollLayout.focusTile(tile);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = (RelativeLayout) LayoutInflation.inflate(this, R.layout.moviesview);
		scrollLayout = (ScrollRelativeLayout) root.findViewById(R.id.scroll_layout);
		super.setContentView(root);
		// Only an intent with "url" replaces the remembered request, and "arg" is taken with it
		// even when it is absent.
		if (getIntent().hasExtra("url")) {
			lastUrl = getIntent().getStringExtra("url");
			lastArg = getIntent().getStringExtra("arg");
		}
		if (lastUrl != null) {
			HttpClient.postJson(lastUrl, lastArg, new MovieListCallback(this), 3);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long t = System.currentTimeMillis();
		// Presses less than 258 ms after the last handled one return false; a dropped press does
		// not reset the timer.
		if (t - lastKeyTime < 258) {
			return false;
		}
		lastKeyTime = t;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			scrollLayout.moveUp();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			scrollLayout.moveDown();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			scrollLayout.moveLeft();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			scrollLayout.moveRight();
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && movies.size() > 0) {
			// getCur is used as the index into movies, which follows the order MovieGridUpdater
			// added the tiles in.
			TuijianMovie movie = movies.get(scrollLayout.getCur());
			Intent intent = new Intent(this, XLVideoPlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("path", movie.url);
			intent.putExtra("sid", movie.sid);
			startActivity(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
