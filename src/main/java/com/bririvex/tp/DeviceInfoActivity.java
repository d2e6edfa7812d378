package com.bririvex.tp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bririvex.tp.activity.ActivityHelper;

import my.app.engine.BaseActivity;
import my.app.engine.d.LayoutParamsFactory;

/**
 * Hosts the device info view. gpuRenderer is filled in later, from the GL thread, by the GPU view.
 */
public class DeviceInfoActivity extends BaseActivity {
	public String gpuRenderer;
	RelativeLayout rootLayout;

	DeviceInfoActivity$DeviceInfo deviceInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.replaceActivity(this);
		rootLayout = new RelativeLayout(this);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setBackgroundColor(Color.BLACK);
		deviceInfoView = new DeviceInfoActivity$DeviceInfo(this, this);
		DeviceInfoActivity$GPUInfo gpuInfo = new DeviceInfoActivity$GPUInfo(this, this);
		rootLayout.addView(deviceInfoView, LayoutParamsFactory.createScaledRelativeParams(0, 0, 900, 800, true));
		// The GPU view is added at 1x1 only so that its GL surface gets created and can report the
		// renderer name. It is not meant to be seen.
		rootLayout.addView(gpuInfo, LayoutParamsFactory.createScaledRelativeParams(0, 0, 1, 1, true));
		super.setContentView(rootLayout);
	}
}
