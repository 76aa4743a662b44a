/*
 * Checks the tab bar and the update check made at start. assertLit compares each radio button's
 * text colour and top drawable, by index, with the lit or gray set. assertNoOffer counts the
 * site's update.txt requests and makes sure no offer dialog follows. The update tests set the
 * site's version and apk before start, so the app's first request already sees them.
 */
package com.landania.tabdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class TabsTest extends AppCase {
	/**
	 * BUTTONS, LIT and GRAY are parallel arrays: index i holds one tab's button, its lit icon and
	 * its gray icon.
	 */
	private static final int[] BUTTONS = {R.id.radio_button0, R.id.radio_button1,
			R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};
	private static final int[] LIT = {R.drawable.n_1, R.drawable.n_2, R.drawable.n_3,
			R.drawable.n_4, R.drawable.n_5};
	private static final int[] GRAY = {R.drawable.icon_1_n, R.drawable.icon_2_n,
			R.drawable.icon_3_n, R.drawable.icon_4_n, R.drawable.icon_5_n};

	private void assertLit(int lit) {
		for (int i = 0; i < BUTTONS.length; i++) {
			RadioButton b = tabs.findViewById(BUTTONS[i]);
			assertEquals(i == lit ? Color.rgb(231, 120, 23) : Color.rgb(153, 153, 153),
					b.getCurrentTextColor());
			// getCompoundDrawables()[1] is the top drawable, and the shadow records which resource
			// it was created from.
			assertEquals(i == lit ? LIT[i] : GRAY[i],
					shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId());
		}
	}

	@Test
	public void appStarts() throws Exception {
		start();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("A_TAB", tabs.mTabHost.getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof AActivity);
		assertLit(0);
		// With the site's defaults, exactly one check is made and no offer appears.
		assertNoOffer(1);
	}

	/** Waits until the site has had {@code asked} update checks and the app has read the last. */
	private void assertNoOffer(int asked) throws InterruptedException {
		await(() -> site.requests.stream().filter("GET /21315/update.txt"::equals).count() == asked);
		// The request count rises before the app has read and compared the answer, so the method
		// waits a little longer and idles before asserting that no dialog exists.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buttonsSwitchTabs() {
		start();
		String[] tags = {"A_TAB", "B_TAB", "C_TAB", "D_TAB", "MORE_TAB"};
		Class<?>[] screens = {AActivity.class, BActivity.class, ZhengXinActivity.class,
				SuKeQuanActivity.class, WodeActivity.class};
		// The order 1, 2, 3, 4, 0 ends back on the home tab, so switching back to A_TAB is checked
		// too.
		for (int i : new int[] {1, 2, 3, 4, 0}) {
			tabs.findViewById(BUTTONS[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tags[i], tabs.mTabHost.getCurrentTabTag());
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
			assertLit(i);
		}
	}

	@Test
	public void updateOfferedOnlyForLargerNumber() throws Exception {
		site.version = "2";
		// updateHeld holds back the site's answer: while it is held there is exactly one request
		// and no dialog; after countDown the offer for version 2 appears.
		site.updateHeld = new CountDownLatch(1);
		start();
		assertNoOffer(1);
		site.updateHeld.countDown();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Clearing the recorded dialogs means the later null checks see only new ones.
		ShadowAlertDialog.reset();
		// Each start makes one more check, hence counts 2 and 3: version 1 brings no offer, and
		// neither does the non-numeric version, which also leaves the activity running.
		site.version = "1";
		start();
		assertNoOffer(2);

		site.version = "new";
		start();
		assertNoOffer(3);
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		site.version = "2";
		// 100000 bytes from a seeded Random repeat on every run and give a file to compare byte
		// for byte after the download.
		site.apk = new byte[100000];
		new Random(1).nextBytes(site.apk);
		start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits until the installer intent has been started from tabs.
		await(() -> shadowOf((Activity) tabs).peekNextStartedActivity() != null);

		Intent install = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's file Uri points at the downloaded copy, which must equal the site's bytes.
		assertArrayEquals(site.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The bar ends at 100, and the dialog has been dismissed before the install starts.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertFalse(progress.isShowing());
	}
}
