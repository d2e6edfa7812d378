/*
 * Click handler that uninstalls the package at the index given by the second hyphen-separated
 * piece of the owner's selected tag, then resets and removes the owner's dialog.
 */
package com.bririvex.tp;

import android.content.pm.PackageInfo;
import android.view.View;

import my.app.engine.utils.AppUtils;

class AppRemoveListener implements View.OnClickListener {

	final Apps owner;

	AppRemoveListener(Apps owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		final int idx = Integer.parseInt(owner.selectedTag.split("\\-")[1]);
		final PackageInfo pack = owner.packages.get(idx);
		AppUtils.uninstallApp(owner, pack.packageName);
		owner.dialogState = 0;
		owner.rootLayout.removeView(owner.dialogView);
		owner.dialogView = null;
	}

}
