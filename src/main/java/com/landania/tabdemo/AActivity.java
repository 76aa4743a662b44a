/*
 * Home web tab that shows the index page; on creation it stores itself in function.Anew, which is
 * how other code reaches its WebView to reload it.
 */
package com.landania.tabdemo;

import android.os.Bundle;

/** Home tab; BActivity reloads it through function.Anew after a complaint is accepted. */
public class AActivity extends NewActivity {
	public AActivity() {
		super(R.layout.aa, R.id.wva, R.string.main_home, "index");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		function.Anew = this;
	}
}
