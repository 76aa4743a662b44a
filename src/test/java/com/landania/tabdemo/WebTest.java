/*
 * Checks the web screens. For each NewActivity tab it covers the tab's page, its link handling and
 * the reload on result. For the webinfo detail screen it covers the title, link rules, closing
 * links, pull-to-refresh, JavaScript alerts and the back key. Link clicks are simulated by calling
 * the WebViewClient's shouldOverrideUrlLoading directly, and loads are checked through the last
 * URL the shadow WebView recorded.
 */
package com.landania.tabdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class WebTest extends AppCase {
	private static final String HOST = MainTabActivity.host;

	@Test
	public void webTabsLoadTheirPagesAndOpenLinks() {
		start();
		int[] buttons = {R.id.radio_button0, R.id.radio_button2, R.id.radio_button3,
				R.id.radio_button4};
		String[] pages = {"index", "zhengxin", "sukequan", "wode"};
		int[] labels = {R.string.main_home, R.string.main_manage_date, R.string.main_friends,
				R.string.more};
		// Switching to the form tab first means the click on the home button below really changes
		// the checked button and so the tab.
		tabs.findViewById(R.id.radio_button1).performClick();
		for (int i = 0; i < pages.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			NewActivity tab = (NewActivity) tabs.getCurrentActivity();
			assertEquals(HOST + pages[i], shadowOf(tab.webview).getLastLoadedUrl());
			WebViewClient client = shadowOf(tab.webview).getWebViewClient();

			// A plain link loads in the same WebView.
			client.shouldOverrideUrlLoading(tab.webview, HOST + "item?id=3");
			assertEquals(HOST + "item?id=3", shadowOf(tab.webview).getLastLoadedUrl());
			// A target=_blank link starts webinfo for a result, with the link as the url extra and
			// the tab's label as the title extra.
			client.shouldOverrideUrlLoading(tab.webview, HOST + "item?id=4&target=_blank");
			ShadowActivity.IntentForResult opened = shadowOf(tab).getNextStartedActivityForResult();
			assertEquals(webinfo.class.getName(), opened.intent.getComponent().getClassName());
			assertEquals(HOST + "item?id=4&target=_blank", opened.intent.getStringExtra("url"));
			assertEquals(tabs.getString(labels[i]), opened.intent.getStringExtra("title"));

			// Result 1 reloads the tab's own page in place of the link loaded above.
			shadowOf(tab).receiveResult(opened.intent, 1, new Intent());
			assertEquals(HOST + pages[i], shadowOf(tab.webview).getLastLoadedUrl());
		}
	}

	private webinfo open(String url) {
		// webinfo takes its page from the url extra and its heading from the title extra.
		Intent intent = new Intent().putExtra("url", url).putExtra("title", "征信");
		return Robolectric.buildActivity(webinfo.class, intent).setup().get();
	}

	private static WebView web(webinfo page) {
		return page.findViewById(R.id.webview);
	}

	private static void click(webinfo page, String url) {
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
	}

	@Test
	public void detailPageShowsTitleAndFollowsLinkRules() {
		webinfo page = open(HOST + "detail");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("征信", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(HOST + "detail", shadowOf(web(page)).getLastLoadedUrl());
		// The refresh indicator is on while the first page loads.
		assertTrue(((SwipeRefreshLayout) page.findViewById(R.id.swipe_container)).isRefreshing());

		// From a detail page, a _blank link opens another webinfo with the same title.
		click(page, HOST + "more?target=_blank");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(HOST + "more?target=_blank", next.getStringExtra("url"));
		assertEquals("征信", next.getStringExtra("title"));
		click(page, HOST + "other");
		assertEquals(HOST + "other", shadowOf(web(page)).getLastLoadedUrl());
		assertFalse(page.isFinishing());

		// Both loginOk and target=_rload_close finish with result 1, which makes the opening tab
		// reload; target=_close finishes with result 0.
		for (String closing : new String[] {"login?loginOk", "done?target=_rload_close"}) {
			webinfo child = open(HOST + "login");
			click(child, HOST + closing);
			assertTrue(child.isFinishing());
			assertEquals(1, shadowOf(child).getResultCode());
		}
		webinfo closed = open(HOST + "x");
		click(closed, HOST + "x?target=_close");
		assertTrue(closed.isFinishing());
		assertEquals(0, shadowOf(closed).getResultCode());
	}

	@Test
	public void refreshAlertAndBackKey() {
		webinfo page = open(HOST + "detail");
		WebView web = web(page);
		SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// onPageFinished turns off the refresh indicator.
		client.onPageFinished(web, HOST + "detail");
		assertFalse(swipe.isRefreshing());

		click(page, HOST + "other");
		// Refresh reloads the page that was first opened, not the link followed since.
		page.listener.onRefresh();
		assertEquals(HOST + "detail", shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, HOST + "detail", null);
		assertTrue(swipe.isRefreshing());
		// Once the page starts loading again the indicator is on, and twelve seconds of looper
		// time turn it off even without onPageFinished.
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertFalse(swipe.isRefreshing());

		boolean[] confirmed = {false};
		// The JsResult's callback records a confirm; a cancel is seen through the shadow.
		JsResult result = new JsResult(r -> confirmed[0] = true);
		// Returning true means the app's own dialog handles the page's alert and shows its
		// message.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, HOST, "已保存", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已保存", shown());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		// Cancelling the dialog must cancel the JsResult, so the page's script gets an answer
		// either way.
		shadowOf(web).getWebChromeClient().onJsAlert(web, HOST, "已删除", result);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(result).wasCancelled());

		// Back goes back in the WebView while it has history, and finishes the screen only when it
		// has none.
		shadowOf(web).setCanGoBack(true);
		pressBack(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	private static void pressBack(webinfo page) {
		// Both the down and the up event are sent, as a real key press would send them.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backButtonCloses() {
		webinfo page = open(HOST + "detail");
		// The on-screen back button finishes the screen directly.
		clickText(page, "返回");
		assertTrue(page.isFinishing());
	}
}
