package com.bririvex.tp;

import android.content.Intent;
import android.view.View;

import com.bririvex.tp.entity.His;

import bridenia.XLVideoPlayer;

class HistoryClickListener implements View.OnClickListener {
	final Histroy histroy;

	HistoryClickListener(Histroy histroy) {
		this.histroy = histroy;
	}

	public void onClick(View v) {
		// Row "h-1" is the newest entry, the last one in the file.
		int index = Integer.parseInt(((String) v.getTag()).split("-")[1]);
		// With 5 entries, "h-1" maps to index 4 and "h-5" to index 0; tags start at 1, not 0.
		His history = histroy.historyList.get(histroy.historyList.size() - index);
		Intent intent = new Intent(histroy, XLVideoPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("path", history.url);
		intent.putExtra("sid", history.sid);
		histroy.startActivity(intent);
	}
}
