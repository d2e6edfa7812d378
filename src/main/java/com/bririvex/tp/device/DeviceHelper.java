package com.bririvex.tp.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The box's id: the system's ANDROID_ID, read once.
 */
public class DeviceHelper {
	private static DeviceHelper instance;
	public String deviceId;

	public static DeviceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceHelper();
			instance.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return instance;
	}
}
