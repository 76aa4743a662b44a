/*
 * Base class for the web tabs. Each subclass passes its layout, its WebView id, a label string and
 * a page name, and onCreate builds the tab's URL as MainTabActivity.host plus that page. The
 * WebView client loads ordinary links in the same view. Links containing target=_blank go to
 * webinfo, with the tab's label as the title. When that screen returns request 1 with result 1,
 * the tab reloads its own page.
 */
package com.landania.tabdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web tab that AActivity, ZhengXinActivity, SuKeQuanActivity and WodeActivity share: one
 * WebView showing a page under MainTabActivity.host. Links with target=_blank open in webinfo.
 */
public abstract class NewActivity extends Activity {
	public WebView webview;
	public String myurl;

	private final int layout;
	private final int webviewId;
	private final int label;
	private final String page;

	protected NewActivity(int layout, int webviewId, int label, String page) {
		this.layout = layout;
		this.webviewId = webviewId;
		this.label = label;
		this.page = page;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		webview = (WebView) findViewById(webviewId);
		webview.getSettings().setJavaScriptEnabled(true);
		myurl = MainTabActivity.host + page;
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("target=_blank") > -1) {
					webinfo.loadWebInfo(NewActivity.this, url, getString(label));
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView that the URL was handled here, so the view does
				// not load it a second time.
				return true;
			}
		});
		webview.loadUrl(myurl);
	}

	/**
	 * A detail page that ends with loginOk or target=_rload_close returns result 1: reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			webview.loadUrl(myurl);
		}
	}
}
