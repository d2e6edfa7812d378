package com.bririvex.tp;

import my.app.engine.callbacks.Callback;

class MemInfoCallback implements Callback {
	final DeviceInfoActivity.DeviceInfo view;

	MemInfoCallback(DeviceInfoActivity.DeviceInfo view) {
		this.view = view;
	}

	// memTotal is in MB, which also adds to the hardware score; this counts toward the 3 refreshes.
	public void callback(Object result) {
		view.memTotal = (String) result;
		// A null or non-numeric result throws here, before refreshCount counts it.
		view.hardwareScore += Long.parseLong(view.memTotal);
		view.refreshCount++;
		view.postInvalidate();
	}
}
