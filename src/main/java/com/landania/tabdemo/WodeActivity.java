/*
 * Tab that shows the wode page under the host, labelled with the more string.
 */
package com.landania.tabdemo;

public class WodeActivity extends NewActivity {
	public WodeActivity() {
		super(R.layout.wode, R.id.wve, R.string.more, "wode");
	}
}
