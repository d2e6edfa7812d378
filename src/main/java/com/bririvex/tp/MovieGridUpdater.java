package com.bririvex.tp;

/**
 * Lays out the answered movies as posters, five per row, as ThemeDetailUpdater does.
 */
class MovieGridUpdater implements Runnable {
	final MoiesViewActivity activity;

	MovieGridUpdater(MoiesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < activity.movies.size(); i++) {
			// Rows are 420 apart for posters 400 high, so movie 6 sits at (478, 440).
			activity.scrollLayout.addMovie(activity.movies.get(i), new int[] { (i % 5) * 328 + 150,
					(i / 5) * 420 + 20, 308, 400 });
		}
		activity.scrollLayout.updateLayout();
	}
}
