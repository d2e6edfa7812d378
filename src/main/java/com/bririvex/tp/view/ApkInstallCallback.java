package com.bririvex.tp.view;

import java.io.File;

import my.app.engine.callbacks.Callback;
import my.app.engine.utils.AppUtils;

class ApkInstallCallback implements Callback {
	final Page4 page;

	ApkInstallCallback(Page4 page) {
		this.page = page;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			AppUtils.installApk(page.getContext(), (File) result);
		}
	}
}
