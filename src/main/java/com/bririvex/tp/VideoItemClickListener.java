package com.bririvex.tp;

import android.content.Intent;
import android.view.View;

import bridenia.XLVideoPlayer;

class VideoItemClickListener implements View.OnClickListener {
	final Video video;

	VideoItemClickListener(Video video) {
		this.video = video;
	}

	public void onClick(View v) {
		// The number after the dash in the tag is the index into video.videos; only "path" is
		// passed, with no "sid".
		int index = Integer.parseInt(((String) v.getTag()).split("-")[1]);
		Intent intent = new Intent(video, XLVideoPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("path", video.videos.get(index).path);
		video.startActivity(intent);
	}
}
