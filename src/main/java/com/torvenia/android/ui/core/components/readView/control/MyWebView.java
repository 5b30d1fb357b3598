/*
 * Vertical layout built entirely in the constructor: a TextView with the title, above a WebView
 * that fills the rest. The WebView renders the given HTML as UTF-8 against baseUrl, which resolves
 * relative links and images. zoom turns the built-in zoom controls on or off.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题加HTML正文的阅读视图
 */
public class MyWebView extends LinearLayout {

	public MyWebView(Activity activity, String content, String baseUrl,
			String title, boolean zoom) {
		super(activity);
		setOrientation(VERTICAL);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		addView(titleView);
		WebView webView = new WebView(activity);
		webView.getSettings().setBuiltInZoomControls(zoom);
		webView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
		addView(webView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}
}
