package com.bririvex.tp.view;

import android.view.View;

class TileClickListener implements View.OnClickListener {
	final FillFourTilesTask parent;

	TileClickListener(FillFourTilesTask parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.parent.page.current = (String) v.getTag();
		parent.parent.page.select();
	}
}
