package com.bririvex.tp;

import my.app.engine.callbacks.Callback;

class CpuInfoCallback implements Callback {
	final DeviceInfoActivity.DeviceInfo view;

	CpuInfoCallback(DeviceInfoActivity.DeviceInfo view) {
		this.view = view;
	}

	// The cores add to the hardware score; this counts toward the 3 refreshes.
	public void callback(Object result) {
		// A null result falls back to the names get_CpuNames gives.
		view.cpuModel = result == null ? view.get_CpuNames() : (String) result;
		// Each core adds 1000, so four cores add 4000.
		view.hardwareScore += view.coreCount * 1000;
		view.refreshCount++;
		view.postInvalidate();
	}
}
