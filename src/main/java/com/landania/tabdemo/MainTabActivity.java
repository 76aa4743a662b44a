/*
 * Hosts five screens in a TabHost and uses five radio buttons as its tab bar, then checks a server
 * for a newer version in the background. onCreate builds one intent per screen and sets this
 * activity as the listener for every button. It then calls setupIntent to register the tabs under
 * tags A_TAB to MORE_TAB, and starts the update check. Picking a button reaches onCheckedChanged,
 * which resets all buttons to gray text and their "_n" icons, highlights the chosen one and
 * switches the tab by tag. Other screens can switch tabs through turnA or turnB via function.MTAB.
 */
package com.landania.tabdemo;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.ExecutionException;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	// 声明TabHost对象
	public TabHost mTabHost;

	// 建立五个选项卡对应的意图
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private Intent mEIntent;

	// 声明RadioButton
	public RadioButton RB1;

	private RadioButton RB2;
	private RadioButton RB3;
	private RadioButton RB4;
	private RadioButton RB5;

	/**
	 * Base address for server requests; checkUP appends "update.txt" to it.
	 */
	public static String host = "http://test.example/21315/";
	private final OkHttpClient client = new OkHttpClient();

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come before the findViewById calls below, which look up the buttons in the maintabs
		// layout.
		setContentView(R.layout.maintabs);
		// Stored statically so other screens can call turnA or turnB on this instance.
		function.MTAB = this;

		// 初始化选项卡对应的意图

		mAIntent = new Intent(this, AActivity.class);
		mBIntent = new Intent(this, BActivity.class);
		mCIntent = new Intent(this, ZhengXinActivity.class);
		mDIntent = new Intent(this, SuKeQuanActivity.class);

		// Content of the fifth tab, registered under the tag MORE_TAB.
		mEIntent = new Intent(this, WodeActivity.class);

		// 初始化RadioButton
		RB1 = (RadioButton) findViewById(R.id.radio_button0);
		// Each button reports checked-state changes to onCheckedChanged on this activity.
		RB1.setOnCheckedChangeListener(this);
		RB2 = (RadioButton) findViewById(R.id.radio_button1);
		RB2.setOnCheckedChangeListener(this);
		RB3 = (RadioButton) findViewById(R.id.radio_button2);
		RB3.setOnCheckedChangeListener(this);
		RB4 = (RadioButton) findViewById(R.id.radio_button3);
		RB4.setOnCheckedChangeListener(this);
		RB5 = (RadioButton) findViewById(R.id.radio_button4);
		RB5.setOnCheckedChangeListener(this);

		// setupIntent is what assigns mTabHost and it reads the intents, so it must follow their
		// creation and precede setCurrentTabByTag below, which would otherwise dereference null.
		setupIntent();

		mTabHost.setCurrentTabByTag("A_TAB");
		// Runs on a worker thread, so the screen opens without waiting for the reply.
		new Thread(new Runnable() {
			public void run() {
		try

		{

			// A non-numeric reply throws NumberFormatException, which checkUP does not catch;
			// the catch here logs it.
			checkUP();
		} catch (Exception e) {
			Log.d("hello", "00000");
		}
			}
		}).start();
	}

	/**
	 * Runs on a worker thread. Fetches update.txt under host and starts the update dialog on the
	 * UI thread only when the number there exceeds function.version, e.g. a reply of "2"
	 * against a version of 1.
	 */
	private void checkUP() {
		try {
			// Blocking call; the two catch clauses below match the checked exceptions getRequest
			// declares.
			String result = HttUtil.getRequest(host + "update.txt");
			// Integer.parseInt does not trim, so a reply of "2\n" with a trailing newline throws
			// just like a non-numeric one.
			int b = Integer.parseInt(result);

			if (function.version < b) {
				// The update dialog touches views, so it is built on the UI thread rather than
				// this worker thread.
				runOnUiThread(new Runnable() {
					public void run() {
				mUpdateManager = new update(MainTabActivity.this);
				// 检查软件更新
				mUpdateManager.checkUpdateInfo();
					}
				});
			}

			// Logged whether or not an update was started.
			Log.d("hello", result);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	private update mUpdateManager;

	/**
	 * Every selection path calls this first, so only the button highlighted afterwards keeps the
	 * highlight color (231,120,23) and its "n_" icon.
	 */
	private void resetTabs() {
		// The icon goes in the top slot, above the button text.
		Drawable drawableTop1 = getResources().getDrawable(R.drawable.icon_1_n);
		RB1.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1, null,
				null);
		Drawable drawableTop2 = getResources().getDrawable(R.drawable.icon_2_n);
		RB2.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop2, null,
				null);
		Drawable drawableTop3 = getResources().getDrawable(R.drawable.icon_3_n);
		RB3.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null,
				null);
		Drawable drawableTop4 = getResources().getDrawable(R.drawable.icon_4_n);
		RB4.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop4, null,
				null);
		Drawable drawableTop5 = getResources().getDrawable(R.drawable.icon_5_n);
		RB5.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop5, null,
				null);
		RB1.setTextColor(android.graphics.Color.rgb(153, 153, 153));
		RB2.setTextColor(android.graphics.Color.rgb(153, 153, 153));
		RB3.setTextColor(android.graphics.Color.rgb(153, 153, 153));
		RB4.setTextColor(android.graphics.Color.rgb(153, 153, 153));
		RB5.setTextColor(android.graphics.Color.rgb(153, 153, 153));

	};

	/**
	 * If RB1 was unchecked, setChecked(true) below fires onCheckedChanged, which calls turnA
	 * again. The inner setChecked(true) changes nothing, so no further callback follows.
	 */
	public void turnA() {
		resetTabs();
		mTabHost.setCurrentTabByTag("A_TAB");
		Drawable drawableTop1 = getResources().getDrawable(R.drawable.n_1);
		RB1.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1, null,
				null);
		RB1.setTextColor(android.graphics.Color.rgb(231, 120, 23));
		RB1.setChecked(true);
	};

	/**
	 * Same steps as turnA for RB2 and B_TAB; if RB2 was unchecked, setChecked fires
	 * onCheckedChanged, which calls turnB once more.
	 */
	public void turnB() {
		resetTabs();
		mTabHost.setCurrentTabByTag("B_TAB");
		Drawable drawableTop1 = getResources().getDrawable(R.drawable.n_2);
		RB2.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1, null,
				null);
		RB2.setTextColor(android.graphics.Color.rgb(231, 120, 23));
		RB2.setChecked(true);
	}

	/**
	 * Acts only on the button becoming checked; callbacks with isChecked false are ignored.
	 * Buttons 0 and 1 go through turnA or turnB. Buttons 2 to 4 are handled inline and need no
	 * setChecked, because the button is already checked. For buttons 0 and 1 the reset runs twice,
	 * here and inside turnA or turnB.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			resetTabs();
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				turnA();
				break;
			case R.id.radio_button1:
				turnB();
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");

				RB3.setTextColor(android.graphics.Color.rgb(231, 120, 23));
				Drawable drawableTop1 = getResources()
						.getDrawable(R.drawable.n_3);
				RB3.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1,
						null, null);

				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");

				RB4.setTextColor(android.graphics.Color.rgb(231, 120, 23));
				Drawable drawableTop2 = getResources()
						.getDrawable(R.drawable.n_4);
				RB4.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop2,
						null, null);
				break;
			case R.id.radio_button4:
				// Must equal the tag given in setupIntent; setCurrentTabByTag looks tabs up only
				// by these strings.
				mTabHost.setCurrentTabByTag("MORE_TAB");
				RB5.setTextColor(android.graphics.Color.rgb(231, 120, 23));
				Drawable drawableTop3 = getResources()
						.getDrawable(R.drawable.n_5);
				RB5.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3,
						null, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds the tabs in the order A, B, C, D, MORE. Each tag here is the key that turnA, turnB and
	 * onCheckedChanged pass to setCurrentTabByTag.
	 */
	private void setupIntent() {

		this.mTabHost = getTabHost();

		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home,
				R.drawable.icon_1_n, mAIntent));

		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_news,
				R.drawable.icon_2_n, mBIntent));

		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_manage_date,
				R.drawable.icon_3_n, mCIntent));

		mTabHost.addTab(buildTabSpec("D_TAB", R.string.main_friends,
				R.drawable.icon_4_n, mDIntent));

		mTabHost.addTab(buildTabSpec("MORE_TAB", R.string.more,
				R.drawable.icon_5_n, mEIntent));

	}

	/**
	 * Builds a tab whose indicator shows the label string and the normal icon, and whose content
	 * is the activity the given intent starts inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);

	}

}
