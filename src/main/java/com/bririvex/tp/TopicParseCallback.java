package com.bririvex.tp;

import com.alibaba.fastjson.JSONObject;
import com.bririvex.tp.entity.TuijianMovie;

import java.util.ArrayList;

import my.app.engine.callbacks.Callback;

/**
 * Reads the topic {title, subtitle, info, detail, list:{"0":movie,...}} into ZhuangtiDetail.movies.
 */
class TopicParseCallback implements Callback {
	final ZhuangtiDetail topicDetail;

	TopicParseCallback(ZhuangtiDetail topicDetail) {
		this.topicDetail = topicDetail;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				JSONObject json = JSONObject.parseObject((String) result);
				JSONObject list = json.getJSONObject("list");
				// movies is static and is replaced before filling; a failed parse leaves the new
				// list partial.
				ZhuangtiDetail.movies = new ArrayList<TuijianMovie>();
				for (int i = 0; list.containsKey(String.valueOf(i)); i++) {
					ZhuangtiDetail.movies.add(MovieListCallback.toMovie(list.getJSONObject(String.valueOf(i))));
				}
				// The header strings go to ThemeDetailUpdater on the UI thread, after the list has
				// been read.
				topicDetail.post(new ThemeDetailUpdater(this, json.getString("title"), json.getString("subtitle"), json.getString("info"), json.getString("detail")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
