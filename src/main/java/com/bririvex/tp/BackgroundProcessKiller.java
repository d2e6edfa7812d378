/*
 * Started on its own thread by MemoryCircleView; asks ActivityManager to kill each package of
 * every running process whose importance ranks below service level.
 */
package com.bririvex.tp;

import android.app.ActivityManager;
import android.content.Context;

/** 
 * 后台进程杀死器
 */
@SuppressWarnings("deprecation")
class BackgroundProcessKiller implements Runnable {

	final MemoryCircleView view;

	BackgroundProcessKiller(MemoryCircleView view) {
		this.view = view;
	}

	public void run() {
		ActivityManager am = (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
			if (pi.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				for (String pkgName : pi.pkgList) {
					// Packages containing this code's own package name are spared, so the app does
					// not kill itself.
					if (pkgName.indexOf("com.bririvex.tp") >= 0) {
						continue;
					}
					am.killBackgroundProcesses(pkgName);
				}
			}
		}
	}

}
