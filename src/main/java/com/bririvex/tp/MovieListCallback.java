package com.bririvex.tp;

import com.alibaba.fastjson.JSONObject;
import com.bririvex.tp.entity.TuijianMovie;

import my.app.engine.callbacks.Callback;

/**
 * Reads the answered list {"0":movie,...} into MoiesViewActivity.movies.
 */
class MovieListCallback implements Callback {
	final MoiesViewActivity activity;

	MovieListCallback(MoiesViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shared with TopicParseCallback; any missing key leaves its field null.
	 */
	static TuijianMovie toMovie(JSONObject item) {
		TuijianMovie m = new TuijianMovie();
		m.sid = item.getString("sid");
		m.id = item.getString("id");
		m.url = item.getString("url");
		m.litpic = item.getString("litpic");
		m.title = item.getString("title");
		return m;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				JSONObject json = JSONObject.parseObject((String) result);
				// Reading stops at the first missing index; movies are appended, and the list is
				// not cleared first.
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					activity.movies.add(toMovie(json.getJSONObject(String.valueOf(i))));
				}
				// The grid is built on the UI thread, only after the list is complete.
				activity.post(new MovieGridUpdater(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
