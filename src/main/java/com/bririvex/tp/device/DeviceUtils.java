package com.bririvex.tp.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import my.app.engine.callbacks.Callback;

public class DeviceUtils {

	/**
	 * Runs the command and hands the callback the CPU model (cpu) or MemTotal in MB (mem), or null.
	 */
	public static void readProcInfo(String cmd, Callback callback, ProcInfoType type) {
		String result = null;
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits at the first colon only, so a value may itself contain colons.
				String[] pair = line.split(":", 2);
				String key = pair[0].trim();
				// Only the first matching CPU key counts; later Hardware, model name or Processor
				// lines are ignored.
				if (type == ProcInfoType.cpu && result == null
						&& (key.equals("Hardware") || key.equals("model name") || key.equals("Processor"))) {
					result = pair[1].trim();
				} else if (type == ProcInfoType.mem && key.equals("MemTotal")) {
					// "MemTotal:  2048000 kB" gives "2000"
					result = String.valueOf(Long.parseLong(pair[1].trim().split("\\s+")[0]) / 1024);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback always runs on the calling thread, even after a failure, with whatever was
		// read or null.
		callback.callback(result);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getSdkVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * Total sizes in GB of the shared storage ("sdcard") and the data partition ("data").
	 */
	public static HashMap<String, String> getVolumeSizes(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		// 1073741824 is 2^30 bytes, so a 16 GiB volume gives "16.0".
		map.put("sdcard", String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() / 1073741824f));
		map.put("data", String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / 1073741824f));
		return map;
	}
}
