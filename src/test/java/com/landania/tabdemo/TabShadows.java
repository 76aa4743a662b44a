/*
 * Declares shadows for TabHost, TabSpec, ActivityGroup and TabActivity that have no methods, so
 * the calls reach the framework's real code. Tabs extends Group, just as TabActivity extends
 * ActivityGroup.
 */
package com.landania.tabdemo;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows in place of Robolectric's own, so that the real TabActivity starts the tab
 * activities; registered in robolectric.properties.
 */
public class TabShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Whenever the framework checks for an SDK sandbox activity, using a class outside the
			// public SDK, this treats every intent as an ordinary activity intent.
			return false;
		}
	}
}
