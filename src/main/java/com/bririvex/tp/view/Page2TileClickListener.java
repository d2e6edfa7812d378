package com.bririvex.tp.view;

import android.view.View;

class Page2TileClickListener implements View.OnClickListener {
	final FillSevenTilesTask parent;

	Page2TileClickListener(FillSevenTilesTask parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.parent.page.current = (String) v.getTag();
		parent.parent.page.select();
	}
}
