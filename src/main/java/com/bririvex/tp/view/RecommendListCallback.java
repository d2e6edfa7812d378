package com.bririvex.tp.view;

import com.alibaba.fastjson.JSONObject;
import com.bririvex.tp.entity.Tuijian;

import java.util.HashMap;

import my.app.engine.BaseActivity;
import my.app.engine.callbacks.Callback;

class RecommendListCallback implements Callback {
	final Page4 page;

	RecommendListCallback(Page4 page) {
		this.page = page;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				JSONObject json = JSONObject.parseObject((String) result);
				page.items = new HashMap<String, Tuijian>();
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					JSONObject item = json.getJSONObject(String.valueOf(i));
					Tuijian t = new Tuijian();
					t.sid = item.getString("sid");
					t.title = item.getString("title");
					t.litpic = item.getString("litpic");
					t.gourl = item.getString("gourl");
					t.vtype = item.getString("vtype");
					t.weizhi = item.getString("weizhi");
					page.items.put(t.weizhi, t);
				}
				BaseActivity.getInstance().post(new FillFourTilesTask(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
