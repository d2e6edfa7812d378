package com.bririvex.tp;

import com.a.a.e_2;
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
				e_2 json = e_2.b((String) result);
				e_2 list = json.c("list");
				ZhuangtiDetail.movies = new ArrayList<TuijianMovie>();
				for (int i = 0; list.containsKey(String.valueOf(i)); i++) {
					ZhuangtiDetail.movies.add(MovieListCallback.toMovie(list.c(String.valueOf(i))));
				}
				topicDetail.post(new ThemeDetailUpdater(this, json.f("title"), json.f("subtitle"), json.f("info"), json.f("detail")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
