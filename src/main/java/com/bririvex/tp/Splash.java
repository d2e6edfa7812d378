/*
 * Splash screen built in code: a background drawable with the app version in white text over it.
 * After one second it posts a SplashNavigator to the activity.
 */
package com.bririvex.tp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.app.engine.BaseActivity;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

public class Splash extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);

        View bg = new View(this);
        bg.setBackgroundResource(R.drawable.splash);
        root.addView(bg);

        TextView label = new TextView(this);
        // The label reads "v" followed by getVersionName from BaseActivity.
        label.setText("v" + getVersionName());
        label.setTextColor(Color.WHITE);
        // The text size is passed through DimenUtils.scale instead of being used raw.
        label.setTextSize(DimenUtils.scale(24));
        root.addView(label, LayoutParamsFactory.createRelativeParams(-1, 0, 0, 10240));

        setContentView(root);
        postDelayed(new SplashNavigator(this), 1000);
    }
}
