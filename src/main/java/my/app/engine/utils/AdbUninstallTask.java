package my.app.engine.utils;

/**
 * Uninstalls a package through adb over the local TCP connection on a background thread. Errors
 * are only printed.
 */
final class AdbUninstallTask implements Runnable {
	final String packageName;

	AdbUninstallTask(String pak) {
		this.packageName = pak;
		
	}

	@Override
	public void run() {
		try {
			String adb = "adb";

			Runtime run = Runtime.getRuntime();
			Process proc = run.exec("setprop persist.service.adb.enable 1");
			proc.waitFor();

			// Disconnecting first drops any stale connection, so the following connect starts
			// fresh.
			run.exec("adb disconnect 127.0.0.1").waitFor();
			run.exec("adb connect 127.0.0.1").waitFor();

			String[] p = new String[] { adb, "-s", "127.0.0.1:5555", "uninstall", this.packageName };
			Runtime.getRuntime().exec(p).waitFor();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
