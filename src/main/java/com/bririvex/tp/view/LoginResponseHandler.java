package com.bririvex.tp.view;

import my.app.engine.BaseActivity;
import my.app.engine.callbacks.Callback;
import my.app.engine.utils.LogUtils;

import org.json.JSONObject;

class LoginResponseHandler implements Callback {
	final LoginPollTask poller;

	LoginResponseHandler(LoginPollTask poller) {
		this.poller = poller;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			System.out.println(result);
			try {
				JSONObject json = new JSONObject((String) result);
				if (json.names() != null) {
					JSONObject resultObj = json.getJSONObject("0");
					if (resultObj.getString("error").equals("1003")) {
						String openId = resultObj.getString("uid");
						LogUtils.save(poller.page.getContext(), "login", openId);
						poller.running = false;
						BaseActivity.getInstance().postDelayed(new ClearOverlayTask(this), 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
