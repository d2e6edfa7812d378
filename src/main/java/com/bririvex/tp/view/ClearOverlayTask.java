package com.bririvex.tp.view;

class ClearOverlayTask implements Runnable {
	final LoginResponseHandler parent;

	ClearOverlayTask(LoginResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.poller.page.mode > 0) {
			parent.poller.page.container2.removeView(parent.poller.page.currentView);
			parent.poller.page.mode = 0;
		}
	}
}
