package com.bririvex.tp.view;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.AppUtils;

class Page2ApkInstallCallback implements Callback {
	final Page2 page;

	Page2ApkInstallCallback(Page2 page) {
		this.page = page;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			AppUtils.installApk(page.getContext(), (File) result);
		}
	}
}
