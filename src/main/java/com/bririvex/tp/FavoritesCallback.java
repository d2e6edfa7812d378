package com.bririvex.tp;

import com.alibaba.fastjson.JSONObject;
import com.bririvex.tp.entity.Tuijian;

import my.app.engine.callbacks.Callback;

/**
 * Reads the favourites {"0":{sid,title,litpic,gourl,...},...} into Shouchang.items.
 */
class FavoritesCallback implements Callback {
	final Shouchang activity;

	FavoritesCallback(Shouchang activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			try {
				JSONObject json = JSONObject.parseObject((String) result);
				// Keys run "0", "1" and so on; the first missing number ends the list, so anything
				// after a gap is dropped.
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					JSONObject item = json.getJSONObject(String.valueOf(i));
					Tuijian t = new Tuijian();
					t.sid = item.getString("sid");
					t.title = item.getString("title");
					t.litpic = item.getString("litpic");
					t.gourl = item.getString("gourl");
					activity.items.put(i, t);
				}
				// Reached only when the whole parse succeeds; an error partway leaves items partly
				// filled and nothing shown.
				activity.showFavorites();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
