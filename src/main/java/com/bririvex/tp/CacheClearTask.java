/*
 * Runnable that passes the directories from StoragePaths.getSpDir and then getPicDir to
 * ClearActivity.clearPath.
 */
package com.bririvex.tp;

import my.app.engine.c.StoragePaths;

/** 
 * 缓存数据清理线程
 */
class CacheClearTask implements Runnable {

	final ClearActivity activity;

	CacheClearTask(ClearActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ClearActivity.clearPath(StoragePaths.getSpDir());
		ClearActivity.clearPath(StoragePaths.getPicDir());
	}

}
