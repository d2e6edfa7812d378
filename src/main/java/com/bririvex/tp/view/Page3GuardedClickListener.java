package com.bririvex.tp.view;

import android.view.View;

class Page3GuardedClickListener implements View.OnClickListener {
	final Page3 page;

	Page3GuardedClickListener(Page3 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.mode <= 0) {
			page.current = (String) v.getTag();
			page.select();
		}
	}
}
