/*
 * Base class for the app's Robolectric tests. Before each test it creates a ComplaintSite with
 * argument 0 and calls useAsProxy; after each test it stops the site. start builds MainTabActivity
 * through its whole lifecycle. The helpers bridge worker threads and Robolectric's paused main
 * looper: await polls and idles the looper, clickText finds a view by its text, and shown reads
 * the latest dialog's message.
 */
package com.landania.tabdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import site.ComplaintSite;

/** Runs the complaint site stand-in and starts the app as its launcher would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected ComplaintSite site;
	protected MainTabActivity tabs;

	@Before
	public void startSite() throws Exception {
		site = new ComplaintSite(0);
		site.useAsProxy();
	}

	@After
	public void stopSite() {
		site.stop();
	}

	protected MainTabActivity start() {
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		return tabs;
	}

	/** Runs the main looper until what a worker thread posts there has made the condition true. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds, before the final assertion decides.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Clicks the view that shows the text, as a button without an id is found. */
	protected static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows the text; otherwise the first match is clicked.
		found.get(0).performClick();
	}

	/** The message of the dialog shown last. */
	protected static String shown() {
		ShadowAlertDialog dialog = Shadow.extract(ShadowDialog.getLatestDialog());
		return dialog.getMessage().toString();
	}
}
