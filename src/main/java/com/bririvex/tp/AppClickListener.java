package com.bririvex.tp;

import android.view.View;

import com.bririvex.tp.view.AppTile;

import my.app.engine.utils.AppUtils;

class AppClickListener implements View.OnClickListener {
	final Apps apps;

	AppClickListener(Apps apps) {
		this.apps = apps;
	}

	/**
	 * Only AppTile views may carry this listener; any other view fails the cast.
	 */
	public void onClick(View v) {
		AppUtils.launchApp(apps, ((AppTile) v).getApp().packageName);
	}
}
