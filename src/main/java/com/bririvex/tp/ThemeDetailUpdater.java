/*
 * Runnable that fills the topic screen's four text fields, places one poster per movie in
 * ZhuangtiDetail.movies on the scroll layout with a click listener, and then lays them out.
 */
package com.bririvex.tp;

import android.view.View;
import android.widget.TextView;

import com.bririvex.tp.entity.TuijianMovie;

/** 
 * 专题详情：填充基础信息并排列影片海报
 */
class ThemeDetailUpdater implements Runnable {

	final TopicParseCallback loader;
	final String title;
	final String info;
	final String detail;
	final String subtitle;

	/**
	 * Parameters come as title, subtitle, info, detail, unlike the field order.
	 */
	ThemeDetailUpdater(TopicParseCallback loader, String title, String subtitle, String info, String detail) {
		this.loader = loader;
		this.title = title;
		this.subtitle = subtitle;
		this.info = info;
		this.detail = detail;
	}

	public void run() {
		((TextView) loader.topicDetail.rootLayout.findViewById(R.id.zhuanti_title)).setText(title);
		((TextView) loader.topicDetail.rootLayout.findViewById(R.id.zhuanti_subtitle)).setText(subtitle);
		((TextView) loader.topicDetail.rootLayout.findViewById(R.id.zhuanti_info)).setText(info);
		((TextView) loader.topicDetail.rootLayout.findViewById(R.id.zhuanti_detail)).setText(detail);

		// 每行 5 个海报
		for (int i = 0; i < ZhuangtiDetail.movies.size(); i++) {
			final TuijianMovie item = ZhuangtiDetail.movies.get(i);
			// Five 308 by 400 posters per row with 20-unit gaps; e.g. index 7 is column 2, row 1,
			// at 806, 440.
			loader.topicDetail.scrollLayout.addMovie(item, new int[] { (i % 5) * 328 + 150,
					(i / 5) * 420 + 20, 308, 400 }).setOnClickListener(new MovieClickListener(this));
		}

		loader.topicDetail.scrollLayout.updateLayout();

		// The extra info view is shown only once a second row exists.
		if (ZhuangtiDetail.movies.size() > 5) {
			loader.topicDetail.rootLayout.findViewById(R.id.duoming_info).setVisibility(View.VISIBLE);
		}

	}

}
