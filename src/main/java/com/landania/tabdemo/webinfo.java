/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, titled by the "title"
 * extra. Swiping down reloads the page. Every link click is intercepted: marker strings in the URL
 * open a nested webinfo, close this one, or close with result 1. Other links load in place.
 * loadWebInfo starts pages with request code 1, and onActivityResult reloads myurl when a child
 * returns result 1, so the refresh passes back to the opener. Back steps through WebView history
 * before leaving, and JS alerts appear as native dialogs.
 */
package com.landania.tabdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class webinfo extends Activity {
	/**
	 * The page first shown; refresh and a child's result 1 both reload it.
	 */
	private String myurl;

	/**
	 * onCreate overwrites this with the title extra, which is null when that extra is absent;
	 * nested pages inherit it.
	 */
	private String myTitle = "详情";
	private WebView webview;
	SwipeRefreshLayout swipeRefreshLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webinfo);
		webview = (WebView) findViewById(R.id.webview);
		// Needed for page scripts to run, including the alert calls handled by MyWebChromeClient.
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.setWebChromeClient(new MyWebChromeClient());  
		Intent data = getIntent();
		myurl = data.getStringExtra("url");
		myTitle = data.getStringExtra("title");
		TextView webTitle = (TextView) findViewById(R.id.title);
		webTitle.setText(myTitle);

 
		webview.loadUrl(myurl);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A click on myurl itself always reloads in place. Markers are checked in order,
				// so a URL containing both "target=_blank" and "loginOk" opens a nested page.
				// Returning true below means the WebView never loads a URL on its own; each branch
				// decides.
				if (!url.equals(myurl)) {
					if (url.indexOf("target=_blank") > -1) {
						// Started for result from this activity, so the child's result 1 arrives
						// in this activity's onActivityResult.
						webinfo.loadWebInfo(webinfo.this, url, myTitle);

					} else if(url.indexOf("loginOk") > -1) {
						//刷新上个页面

						Intent intent = new Intent();
						intent.setClass(webinfo.this, webinfo.class);
						intent.putExtra("message", "fresh");
						 // Result code 1 matches the check in the opener's onActivityResult, which
						 // reloads its own page.
						 setResult(1, intent);

						finish();
						// Reversed slide, so the page leaves opposite to a forward move.
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} else if (url.indexOf("target=_close") > -1) {
						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					
					} else if (url.indexOf("target=_rload_close") > -1) {
						// 刷新上个页面
						Intent intent = new Intent();
						intent.setClass(webinfo.this, webinfo.class);
						intent.putExtra("message", "fresh");
						setResult(1, intent);

						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);

					} else {
						view.loadUrl(url);
					}
					
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner follows page loading; onPageFinished turns it off.
				swipeRefreshLayout.setRefreshing(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				swipeRefreshLayout.setRefreshing(false);
			}

		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(listener);
		// Posted so the spinner is set after the layout has run.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		// Loads myurl a second time right after the load above, and starts the 12-second spinner
		// timeout.
		listener.onRefresh();

	}

	SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			webview.loadUrl(myurl);
			// Hides the spinner after 12000 ms even if loading is still under way; onPageFinished
			// may hide it sooner.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					swipeRefreshLayout.setRefreshing(false);
				}
			}, 12000);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back while history exists; with no history the activity finishes normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { //表示按返回键时的操作
			 webview.goBack(); //后退
			return true; //已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backClick(View v) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public static void loadWebInfo(Activity activity, String url, String title) {
		Intent intent = new Intent();
		intent.setClass(activity, webinfo.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Request code 1 is the value onActivityResult checks.
		activity.startActivityForResult(intent, 1);
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 从上个页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Prints the codes with no separator, so request 1 and result 1 show as "code1:11".
		System.out.println("code1:" + requestCode + resultCode);		
		 // Both must be 1; a child closed by Back or backClick returns RESULT_CANCELED (0), so no
		 // reload happens.
		 if (requestCode == 1 && resultCode == 1) {
		 webview.loadUrl(myurl);
		 }
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning true tells the WebView this dialog replaces the default one, and the
			// page's script stays paused until confirm or cancel is called.
			alertResult =result;
			new AlertDialog.Builder(webinfo.this).setTitle("投诉神器")
					.setMessage(message)
					.setPositiveButton("OK", new 
							DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Resumes the page script that is waiting on the alert.
									alertResult.confirm();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								// 返回键或点外面关掉对话框时也要让页面脚本继续
								@Override
								public void onCancel(DialogInterface dialog) {
									alertResult.cancel();
								}
							}).create().show();

			return true;
		}
	}  
	/**
	 * Result of the alert currently shown, set in onJsAlert and answered by the dialog's button or
	 * cancel.
	 */
	public JsResult alertResult;

}
