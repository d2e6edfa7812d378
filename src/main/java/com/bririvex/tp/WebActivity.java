/*
 * Shows one web page full screen. onCreate registers the activity with
 * ActivityHelper.replaceActivity and builds a black layout holding a WebView with JavaScript and
 * DOM storage enabled. It then loads the URL passed as the "url" intent extra and attaches a
 * WebPageClient.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bririvex.tp.activity.ActivityHelper;

import my.app.engine.BaseActivity;
import my.app.engine.d.LayoutParamsFactory;

public class WebActivity extends BaseActivity {
    RelativeLayout rootLayout;
    WebView webView;
    Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActivityHelper.replaceActivity(this);

        rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
        // Center gravity keeps the wrap-content WebView in the middle of the black background.
        rootLayout.setGravity(Gravity.CENTER);

        webView = new WebView(this);
        webView.setClickable(true);
        // The WebView is made focusable in both modes so it can receive key and touch focus.
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setBackgroundColor(Color.BLACK);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        // Pages that declare no charset are decoded as UTF-8.
        settings.setDefaultTextEncodingName("utf-8");

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Without a url extra, the WebView loads nothing.
            if (url != null) {
                webView.loadUrl(url);
            }
        }

        webView.setWebViewClient(new WebPageClient(this));
        // Both sizes are WRAP_CONTENT, passed through the factory with its last argument false.
        rootLayout.addView(webView, LayoutParamsFactory.createScaledRelativeParams(0, 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false));

        super.setContentView(rootLayout);
	}
}
