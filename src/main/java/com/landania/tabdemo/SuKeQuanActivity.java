/*
 * Tab that shows the sukequan page under the host, labelled with main_friends.
 */
package com.landania.tabdemo;

public class SuKeQuanActivity extends NewActivity {
	public SuKeQuanActivity() {
		super(R.layout.sukequan, R.id.wvd, R.string.main_friends, "sukequan");
	}
}
