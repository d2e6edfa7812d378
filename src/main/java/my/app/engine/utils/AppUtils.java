package my.app.engine.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import my.app.engine.c.StoragePaths;

/**
 * 应用安装、卸载及包信息相关工具。<p/>
 * 系统安装界面不可用时，通过adb命令在后台进行安装或者卸载。
 */
public class AppUtils {

	/**
	 * Adds the "apk" and "usb" roots to the support FileProvider's path strategy through
	 * reflection, so that toInstallUri's content URIs resolve. It must run before those URIs are
	 * handed out. Failures are only printed.
	 */
	public static void registerFileProviderRoot(Context c) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 兼容android7.0权限问题
				Class classFileProvider = Class.forName("android.support.v4.content.FileProvider");
				Method m = classFileProvider.getDeclaredMethod("getPathStrategy", new Class[] { Context.class, String.class });
				m.setAccessible(true);
				Object o = m.invoke(null, c, "com.bririvex.tp.fileprovider");
				Method mm = o.getClass().getMethod("addRoot", new Class[] { String.class, File.class });
				mm.invoke(o, new Object[] { "apk", new File(StoragePaths.getRootDir()) });
				if (StoragePaths.getUsbPath() != null) {
					mm.invoke(o, new Object[] { "usb", new File(StoragePaths.getUsbPath()) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a file to a content URI under the "usb" or "apk" root. It returns null if the mapping
	 * throws. For example, with USB path /mnt/usb, /mnt/usb/a.apk becomes .../usb/a.apk.
	 */
	public static Uri toInstallUri(File f) {
		Uri uri = null;
		try {
			String uriPath = f.getPath();
			String usb = StoragePaths.getUsbPath() == null ? null : new File(StoragePaths.getUsbPath()).getPath();
			// The trailing "/" keeps a sibling such as /mnt/usb2 from matching /mnt/usb.
			if (usb != null && uriPath.startsWith(usb + "/")) {
				uriPath = "content://com.bririvex.tp.fileprovider/usb/" + uriPath.substring(usb.length() + 1);
			} else {
				// Drops the root directory and one separator, so the file is expected to lie under
				// the root directory.
				uriPath = "content://com.bririvex.tp.fileprovider/apk/" + uriPath.substring(StoragePaths.getRootDir().length() + 1);
			}
			uri = Uri.parse(uriPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * 根据APK文件路径获取包名。<p>
	 *
	 * @param context 上下文参数
	 * @param path APK文件路径
	 * @return 取到的包名，APK文件无法解析时返回null
	 */
	public static String getArchivePackageName(Context context, String path) {
		// Returns null when the archive cannot be parsed, and so does this method.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return packageInfo == null ? null : packageInfo.applicationInfo.packageName;
	}

	/**
	 * 根据包名获取应用的信息。
	 * 
	 * @param c
	 *            上下文参数
	 * @param name
	 *            包名
	 * @return 应用信息
	 */
	public static android.content.pm.PackageInfo getInstalledPackageInfo(Context c, String name) {
		// 如果包名信息不合法，则直接返回null
		if (name == null || "".equals(name))
			return null;

		PackageInfo result = null;
		try {
			// 获取包名信息，如果失败，则返回null
			PackageManager pm = c.getPackageManager();
			// A package that is not installed throws here, and the method returns null.
			result = pm.getPackageInfo(name, PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 通过应用包名运行程序。
	 * 
	 * @param c
	 *            上下文参数
	 * @param name
	 *            包名
	 */
	public static void launchApp(Context c, String name) {
		try {
			PackageManager pm = c.getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(name);
			if (launchIntent != null)
				c.startActivity(launchIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取所有可启动应用包。
	 * 
	 * @param c
	 *            上下文参数
	 * @return 返回APP包列表
	 */
	public static java.util.List<android.content.pm.PackageInfo> getInstalledApps(Context c) {
		PackageManager pm = c.getPackageManager();
		java.util.List<android.content.pm.PackageInfo> canLaunch = new java.util.ArrayList<android.content.pm.PackageInfo>();
		java.util.List<android.content.pm.PackageInfo> cannotLaunch = new java.util.ArrayList<android.content.pm.PackageInfo>();

		java.util.List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			android.content.pm.PackageInfo p = packageInfoList.get(i);
			// Packages with a uid below the first application uid, or with the system flag set,
			// are excluded.
			if ((p.applicationInfo.uid < Process.FIRST_APPLICATION_UID) || ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				cannotLaunch.add(p);
			} else {
				if (canLaunch.contains(p))
					continue;
				Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
				launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launcherIntent.setPackage(p.packageName);
				// Only packages with a launcher activity are returned.
				if (c.getPackageManager().resolveActivity(launcherIntent, PackageManager.GET_INTENT_FILTERS) != null) {
					canLaunch.add(p);
				}
			}
		}
		return canLaunch;
	}

	/**
	 * 安装APK程序。
	 * 
	 * @param f
	 * @param c
	 */
	public static void installApk(Context c, final File f) {
		// Registers the provider roots first so that the URI built below can be served.
		registerFileProviderRoot(c);

		try {
			Intent i = new Intent();

			Uri u = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 兼容android7.0权限问题
				u = toInstallUri(f);
			} else {
				u = Uri.fromFile(f);
			}

			i.setAction(Intent.ACTION_VIEW);
			// Lets the installer read the content URI. NEW_TASK is needed because the context may
			// not be an Activity.
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(u, "application/vnd.android.package-archive");
			if (i.resolveActivity(c.getPackageManager()) != null) {
				c.startActivity(i);
			} else {
				i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(u, "application/vnd.android.package-archive");
				if (i.resolveActivity(c.getPackageManager()) != null) {
					c.startActivity(i);
				} else {
					// With no installer activity at all, the install falls back to adb.
					enableAdbAndInstall(f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			enableAdbAndInstall(f);
		}
	}

	/**
	 * 通过ADB安装APK程序，并在6分钟后检查已安装程序的版本
	 * @param f apk文件
	 */
	public static void installApkAndCheck(Context c, final File f) {
		String packageName = getArchivePackageName(c, f.getAbsolutePath());
		PackageInfo pi = getInstalledPackageInfo(c, packageName);
		// A version of 0 stands for "not installed". An unparseable APK gives a null name and
		// therefore also 0.
		int oldVersion = pi == null ? 0 : pi.versionCode;

		// The check is scheduled before adb starts and fires 6 * 60 * 1000 = 360000 ms later.
		scheduleVersionCheck(c, f, packageName, oldVersion);

		enableAdbAndInstall(f);
	}

	/**
	 * 在后台线程中开启adb服务，并且通过adb命令进行安装。
	 * @param f
	 */
	public static void enableAdbAndInstall(final File f) {
		new Thread(new AdbInstallTask(f)).start();
	}

	/**
	 * 通过系统安装界面安装APP，失败时不再尝试adb安装
	 *
	 * @param f
	 * @param c
	 */
	public static void installApkQuiet(File f, Context c) {
		try {
			Intent i = new Intent();

			Uri u = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 兼容android7.0权限问题
				u = toInstallUri(f);
			} else {
				u = Uri.fromFile(f);
			}

			i.setAction(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(u, "application/vnd.android.package-archive");
			if (i.resolveActivity(c.getPackageManager()) != null) {
				c.startActivity(i);
			} else {
				i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(u, "application/vnd.android.package-archive");
				if (i.resolveActivity(c.getPackageManager()) != null) {
					c.startActivity(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void scheduleVersionCheck(Context context, File f, final String packageName, final int oldVersion) {
		// Each call creates its own Timer.
		new Timer().schedule(new InstallCheckTask(context, packageName, oldVersion, f), 6 * 60 * 1000);
	}

	/**
	 * 卸载应用。
	 * 
	 * @param c
	 *            上下文参数
	 * @param packageName
	 *            需要卸载的应用包名
	 */
	public static void uninstallApp(final Context c, final String packageName) {
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_DELETE);
			i.setData(Uri.parse("package:" + packageName));
			c.startActivity(i);
		} catch (Exception e) {
			// If the delete screen cannot be started, the app is uninstalled through adb instead.
			uninstallViaAdb(packageName);
		}
	}

	/**
	 * 通过ADB静默卸载应用。
	 * @param packageName
	 */
	public static void uninstallViaAdb(final String packageName) {
		new Thread(new AdbUninstallTask(packageName)).start();
	}

	/**
	 * 卸载应用，失败时不做处理。
	 * 
	 * @param c
	 *            上下文参数
	 * @param packageName
	 *            需要删除的包名
	 */
	public static void uninstallAppQuiet(Context c, String packageName) {
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_DELETE);
			i.setData(Uri.parse("package:" + packageName));
			c.startActivity(i);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取APP所用的版本名称.
	 * 
	 * @param context
	 *            上下文参数
	 * @return 当前APP的版本名称
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			android.content.pm.PackageInfo i = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = i.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e1) {
			// Falls back to "1.0" if this app's own package cannot be found.
			versionName = "1.0";
		}
		return versionName;
	}

	private static android.content.pm.ApplicationInfo getApplicationInfoOrNull(
			Context context, String packageName) {
		// An empty name is rejected, and an unknown package also yields null.
		if (packageName.isEmpty())
			return null;
		android.content.pm.PackageManager pm = context.getPackageManager();
		android.content.pm.ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(packageName, 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
		return info;
	}

	/**
	 * 获取包名APP的图标.
	 * 
	 * @param context
	 *            上下文参数
	 * @param pkgName
	 *            需要获取图标的APP包名
	 * @return 该APP的图标
	 */
	public static byte[] getAppIcon(Context context, String pkgName) {

		// Returns null when the name is empty or the package is not installed.
		ApplicationInfo info = getApplicationInfoOrNull(context, pkgName);
		if (info == null)
			return null;

		Drawable d = info.loadIcon(context.getPackageManager());
		Bitmap bitmap;
		if (d instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		} else { // 自适应图标、矢量图等先绘制到位图上
			bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			d.draw(new Canvas(bitmap));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		return out.toByteArray();
	}

	/**
	 * 通过ADB卸载应用，并在6分钟后进行检查。
	 */
	public static void uninstallAppAndCheck(Context context, String pak) {
		// Schedules a check 360000 ms out before starting the adb uninstall.
		scheduleUninstallCheck(context, pak);

		uninstallViaAdb(pak);
	}

	private static void scheduleUninstallCheck(final Context context,
			final String pak) {
		new java.util.Timer()
				.schedule(new UninstallCheckTask(context, pak), 6 * 60 * 1000);
	}

}
