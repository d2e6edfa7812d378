package com.bririvex.tp;

import android.content.Intent;
import android.view.View;

import com.bririvex.tp.entity.Tuijian;

import my.app.engine.view.Tile;

import bridenia.XLVideoPlayer;

class FavoriteVideoClickListener implements View.OnClickListener {
	final Shouchang activity;
	final Tile tile;

	FavoriteVideoClickListener(Shouchang activity, Tile tile) {
		this.activity = activity;
		this.tile = tile;
	}

	@Override
	public void onClick(View v) {
		// The number after the dash in the tile's "t-N" tag is the key of the favourite in items,
		// as FavoriteTileBuilder sets it.
		Tuijian t = activity.items.get(Integer.parseInt(((String) tile.getTag()).split("-")[1]));
		Intent intent = new Intent(activity, XLVideoPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("path", t.gourl);
		intent.putExtra("sid", t.sid);
		activity.startActivity(intent);
	}
}
