package com.bririvex.tp;

import android.view.KeyEvent;
import android.view.View;

class FileClickListener implements View.OnClickListener {
	final Files files;

	FileClickListener(Files files) {
		this.files = files;
	}

	// A click selects the tile and opens it as Enter does.
	public void onClick(View v) {
		files.selectTag((String) v.getTag());
		// Passes a null KeyEvent, so the Enter handling in Files must not read the event.
		files.onKeyDown(KeyEvent.KEYCODE_ENTER, null);
	}
}
