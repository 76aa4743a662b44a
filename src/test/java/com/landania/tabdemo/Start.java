/*
 * Launches the app in Robolectric against a ComplaintSite and prints the app name, the tab labels,
 * the current tab and its activity, the home page URL, and whether an update was offered. The
 * system property offer, when given, replaces the version the site offers, so one can watch the
 * offer appear or not appear.
 */
package com.landania.tabdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import site.ComplaintSite;

/**
 * The app's start, with Robolectric as its host: runs the complaint site stand-in, launches
 * MainTabActivity and prints what the screen holds. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ComplaintSite site = new ComplaintSite(0);
		site.version = System.getProperty("offer", site.version);
		site.useAsProxy();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		RadioGroup radio = tabs.findViewById(R.id.main_radio);
		StringBuilder labels = new StringBuilder();
		// Collects the text of each radio button in order, each preceded by a space.
		for (int i = 0; i < radio.getChildCount(); i++) {
			labels.append(' ').append(((RadioButton) radio.getChildAt(i)).getText());
		}
		// The update check runs on a worker thread: give the site's answer time to arrive.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(tabs.getString(R.string.app_name) + "\ntabs:" + labels
				+ "\ncurrent tab: " + tabs.mTabHost.getCurrentTabTag() + " ("
				+ tabs.getCurrentActivity().getClass().getSimpleName() + ")"
				+ "\nhome page: " + shadowOf(function.Anew.webview).getLastLoadedUrl()
				+ "\nsite offers version " + site.version + "; update offered: "
				+ (offer != null && offer.isShowing()));
		site.stop();
	}
}
