package com.bririvex.tp.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The box's id: the system's ANDROID_ID.
 */
public class DeviceHelper {
	public String deviceId;

	/**
	 * Builds a new helper on every call; nothing is cached or shared.
	 */
	public static DeviceHelper getInstance(Context context) {
		DeviceHelper helper = new DeviceHelper();
		helper.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return helper;
	}
}
