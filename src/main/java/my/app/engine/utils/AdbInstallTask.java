package my.app.engine.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Installs an APK through adb on a background thread. Every failure is only printed, so callers
 * cannot tell whether the install succeeded.
 */
final class AdbInstallTask implements Runnable {
    final File apkFile;

    AdbInstallTask(File f) {
        this.apkFile = f;
    }

    public void run() {
        try {
            String adb = "adb";

            Runtime run = Runtime.getRuntime();
            // Turns on adb on the device itself before any adb client command is issued.
            Process proc = run.exec("setprop persist.service.adb.enable 1");
            proc.waitFor();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc
                    .getErrorStream()));

            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();

            sb.toString();

            // The server is restarted before "devices" so that the list reflects current
            // connections.
            proc = run.exec(adb + " kill-server");
            proc.waitFor();

            proc = run.exec(adb + " start-server");
            proc.waitFor();

            proc = run.exec(adb + " devices");
            proc.waitFor();

            in = new BufferedReader(new InputStreamReader(proc
                    .getInputStream()));

            BufferedReader error = new BufferedReader(new InputStreamReader(
                    proc.getErrorStream()));

            // Standard output and standard error are joined into one string, so the serial is
            // found in either stream.
            StringBuilder devicesOutput = new StringBuilder();
            String outLine = "";
            while ((outLine = in.readLine()) != null) {
                devicesOutput.append(outLine);
            }

            String errorLine = "";
            while ((errorLine = error.readLine()) != null) {
                devicesOutput.append(errorLine);
            }
            in.close();
            error.close();

            String devices = devicesOutput.toString();

            // Quoted because "adb shell" joins its arguments into one command line for the device
            // shell. For example, a'b becomes 'a'\''b', which keeps spaces and quotes in the path
            // intact.
            String apkPath = shellQuote(this.apkFile.getAbsolutePath());
            if (devices.indexOf("emulator-5554") >= 0) {
                proc = run.exec(new String[] { adb, "-s", "emulator-5554", "shell",
                        "pm", "install", "-r", apkPath });
                proc.waitFor();
            } else {
                // Without an emulator, adb connects to the device's own adbd over TCP, whose
                // default port is 5555, hence the serial below.
                run.exec(adb + " connect 127.0.0.1").waitFor();
                proc = run.exec(new String[] { adb, "-s", "127.0.0.1:5555", "shell",
                        "pm", "install", "-r", apkPath });
                proc.waitFor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
