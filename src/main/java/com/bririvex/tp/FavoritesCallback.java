package com.bririvex.tp;

import com.a.a.e_2;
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
				e_2 json = e_2.b((String) result);
				for (int i = 0; json.containsKey(String.valueOf(i)); i++) {
					e_2 item = json.c(String.valueOf(i));
					Tuijian t = new Tuijian();
					t.sid = item.f("sid");
					t.title = item.f("title");
					t.litpic = item.f("litpic");
					t.gourl = item.f("gourl");
					activity.items.put(i, t);
				}
				activity.loadFavorites();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
