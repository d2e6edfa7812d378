package com.bririvex.tp;

import com.a.a.e_2;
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

	static TuijianMovie toMovie(e_2 item) {
		TuijianMovie m = new TuijianMovie();
		m.sid = item.f("sid");
		m.id = item.f("id");
		m.url = item.f("url");
		m.litpic = item.f("litpic");
		m.title = item.f("title");
		return m;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				e_2 json = e_2.b((String) result);
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					activity.movies.add(toMovie(json.c(String.valueOf(i))));
				}
				activity.post(new MovieGridUpdater(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
