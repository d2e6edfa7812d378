package com.bririvex.tp.view;

import com.bririvex.tp.device.DeviceHelper;
import com.bririvex.tp.download.HttpClient;

class LoginPollTask implements Runnable {
	final Page3 page;
	boolean running;

	LoginPollTask(Page3 page) {
		this.page = page;
		this.running = true;
	}

	@Override
	public void run() {
		try {
			// Poll every 5 seconds while the page stays in mode 4 and no login has arrived
			while (running) {
				if (page.mode == 4) {
					HttpClient.postJson("http://api.example/api/get_login.php?devid=" + DeviceHelper.getInstance(page.getContext()).deviceId, "", new LoginResponseHandler(this), 3);
					Thread.sleep(5000);
				} else {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
