package com.bririvex.tp.view;

import com.bririvex.tp.entity.Tuijian;

class FillFourTilesTask implements Runnable {
	final RecommendListCallback parent;

	FillFourTilesTask(RecommendListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		for (int i = 1; i <= 4; i++) {
			Tuijian t = parent.page.items.get(String.valueOf(i));
			ZuangjiTile tile = (ZuangjiTile) parent.page.container3.findViewWithTag("t-" + i);
			tile.setOnClickListener(new TileClickListener(this));
			// The answer may hold fewer items than tiles; a tile without one stays empty.
			if (t == null) {
				continue;
			}
			tile.setPic(t.litpic);
			tile.setTxt(t.title);
			tile.invalidate();
		}
	}
}
