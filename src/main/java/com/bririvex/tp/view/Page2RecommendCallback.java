package com.bririvex.tp.view;

import com.a.a.e_2;
import com.bririvex.tp.entity.Tuijian;

import java.util.HashMap;

import my.app.engine.BaseActivity;
import my.app.engine.callbacks.Callback;

class Page2RecommendCallback implements Callback {
	final Page2 page;

	Page2RecommendCallback(Page2 page) {
		this.page = page;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				e_2 json = e_2.b((String) result);
				page.tuijians = new HashMap<String, Tuijian>();
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					e_2 item = json.c(String.valueOf(i));
					Tuijian t = new Tuijian();
					t.sid = item.f("sid");
					t.title = item.f("title");
					t.litpic = item.f("litpic");
					t.gourl = item.f("gourl");
					t.vtype = item.f("vtype");
					t.weizhi = item.f("weizhi");
					page.tuijians.put(t.weizhi, t);
				}
				BaseActivity.getInstance().post(new FillSevenTilesTask(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
