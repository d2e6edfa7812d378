package com.bririvex.tp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links inside the activity's WebView.
 */
class WebPageClient extends WebViewClient {
	final WebActivity activity;

	WebPageClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading keeps the link in this WebView rather than in another app.
		view.loadUrl(url);
		return true;
	}
}
