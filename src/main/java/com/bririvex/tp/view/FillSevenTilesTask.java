package com.bririvex.tp.view;

import com.bririvex.tp.entity.Tuijian;

class FillSevenTilesTask implements Runnable {
	final Page2RecommendCallback parent;

	FillSevenTilesTask(Page2RecommendCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		for (int i = 1; i <= 7; i++) {
			Tuijian t = parent.page.tuijians.get(String.valueOf(i));
			ZuangjiTile tile = (ZuangjiTile) parent.page.grid.findViewWithTag("t-" + i);
			tile.setOnClickListener(new Page2TileClickListener(this));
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
