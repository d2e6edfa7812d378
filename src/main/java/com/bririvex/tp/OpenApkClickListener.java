package com.bririvex.tp;

import android.content.Intent;
import android.view.View;

class OpenApkClickListener implements View.OnClickListener {
	final USBFile usbFile;

	OpenApkClickListener(USBFile usbFile) {
		this.usbFile = usbFile;
	}

	public void onClick(View v) {
		// Starts Apk in a new task; the view that was clicked does not matter.
		Intent intent = new Intent(usbFile, Apk.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		usbFile.startActivity(intent);
	}
}
