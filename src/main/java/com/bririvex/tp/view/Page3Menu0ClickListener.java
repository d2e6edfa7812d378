package com.bririvex.tp.view;

import android.view.View;

class Page3Menu0ClickListener implements View.OnClickListener {
	final Page3 page;

	Page3Menu0ClickListener(Page3 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// curTag must be set before select(), which acts on it.
		page.curTag = "m-0";
		page.select();
	}
}
