package com.bririvex.tp;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the cpu0, cpu1, ... entries of /sys/devices/system/cpu.
 */
class CpuCoreFilter implements FileFilter {
	final DeviceInfoActivity.DeviceInfo view;

	CpuCoreFilter(DeviceInfoActivity.DeviceInfo view) {
		this.view = view;
	}

	/**
	 * Matches the whole name, so cpu0 and cpu12 pass but cpufreq and cpuidle do not.
	 */
	public boolean accept(File file) {
		return file.getName().matches("cpu[0-9]+");
	}
}
