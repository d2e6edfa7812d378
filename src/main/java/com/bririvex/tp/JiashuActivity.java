/*
 * Hosts a single JiashuView in a 300-by-300 scaled box at the top left of a plain RelativeLayout,
 * and starts it only after the layout has been set as the content view.
 */
package com.bririvex.tp;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bririvex.tp.activity.ActivityHelper;

import my.app.engine.BaseActivity;
import my.app.engine.d.LayoutParamsFactory;

public class JiashuActivity extends BaseActivity {
	RelativeLayout rootLayout;
	JiashuView jiashuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.replaceActivity(this);

		rootLayout = new RelativeLayout(this);
		jiashuView = new JiashuView(this, this);
		rootLayout.addView(jiashuView, LayoutParamsFactory
				.createScaledRelativeParams(0, 0, 300, 300, true));
		super.setContentView(rootLayout);

		jiashuView.start();
	}
}
