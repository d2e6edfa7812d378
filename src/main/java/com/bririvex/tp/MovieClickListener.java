/*
 * Poster click handler: reads the movie index from the second hyphen-separated piece of the
 * clicked view's tag and starts XLVideoPlayer with that movie's url as path and the topic's sid.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.view.View;

import bridenia.XLVideoPlayer;

class MovieClickListener implements View.OnClickListener {

	final ThemeDetailUpdater parent;

	MovieClickListener(ThemeDetailUpdater parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		int idx = Integer.parseInt(((String) v.getTag()).split("\\-")[1]);
		Intent intent = new Intent(parent.loader.topicDetail, XLVideoPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("path", ZhuangtiDetail.movies.get(idx).url);
		intent.putExtra("sid", parent.loader.topicDetail.sid);
		parent.loader.topicDetail.startActivity(intent);
	}

}
