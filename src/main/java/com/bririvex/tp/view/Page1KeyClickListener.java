package com.bririvex.tp.view;

import android.view.View;

class Page1KeyClickListener implements View.OnClickListener {
	final Page1 page;

	Page1KeyClickListener(Page1 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The number after the dash in the tag is the key code itself, in decimal.
		int keyCode = Integer.parseInt(((String) v.getTag()).split("-")[1]);
		page.handleKey(keyCode);
	}
}
