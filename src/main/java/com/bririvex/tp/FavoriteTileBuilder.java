package com.bririvex.tp;

import com.bririvex.tp.entity.Tuijian;
import com.bririvex.tp.view.ZuangjiTile;

import my.app.engine.d.LayoutParamsFactory;

/**
 * Adds one poster tile "t-N" per favourite, five per row, and puts the focus on focusTag.
 */
class FavoriteTileBuilder implements Runnable {
	final Shouchang activity;

	FavoriteTileBuilder(Shouchang activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < activity.items.size(); i++) {
			Tuijian t = activity.items.get(i);
			ZuangjiTile tile = new ZuangjiTile(activity);
			tile.setTag("t-" + i);
			// Columns are 328 apart from x 150 and rows 410 apart from y 20, so tile 7 sits at
			// (806, 430).
			activity.scrollLayout.addView(tile, LayoutParamsFactory.createScaledRelativeParams(
					(i % 5) * 328 + 150, (i / 5) * 410 + 20, 308, 390, true));
			tile.setPic(t.litpic);
			tile.setTxt(t.title);
			activity.bindTileClick(tile);
		}
		// Runs after every tile exists, so focusTag must name one of them.
		activity.focus.moveToTag(activity.scrollLayout, activity.focusTag);
	}
}
