/*
 * Tab that shows the zhengxin page under the host, labelled with main_manage_date.
 */
package com.landania.tabdemo;

public class ZhengXinActivity extends NewActivity {
	public ZhengXinActivity() {
		super(R.layout.zhengxin, R.id.wvc, R.string.main_manage_date, "zhengxin");
	}
}
