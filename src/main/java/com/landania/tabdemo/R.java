package com.landania.tabdemo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int color_bg_normal = 0x7f040000;
		public static final int color_bg_selected = 0x7f040001;
		public static final int color_text_normal = 0x7f040002;
		public static final int color_text_selected = 0x7f040003;
		public static final int transparent = 0x7f040004;
	}

	public static final class dimen {
		public static final int bottom_tab_font_size = 0x7f050000;
		public static final int bottom_tab_padding_drawable = 0x7f050001;
		public static final int bottom_tab_padding_up = 0x7f050002;
		public static final int emotion_item_view_height = 0x7f050003;
		public static final int large_padding_length = 0x7f050004;
		public static final int new_blog_size = 0x7f050005;
		public static final int no_result_padding_length = 0x7f050006;
		public static final int normal_padding_length = 0x7f050007;
		public static final int splash_test_center_margin_right = 0x7f050008;
		public static final int splash_test_top_margin_top = 0x7f050009;
		public static final int sta_height = 0x7f05000a;
		public static final int switch_logo_bottom_padding = 0x7f05000b;
		public static final int title_height = 0x7f05000c;
		public static final int title_text_size = 0x7f05000d;
		public static final int widget_content_margin_left = 0x7f05000e;
		public static final int widget_content_margin_top = 0x7f05000f;
		public static final int widget_height = 0x7f050010;
		public static final int widget_logo_size = 0x7f050011;
		public static final int widget_write_margin_left = 0x7f050012;
		public static final int widget_write_margin_top = 0x7f050013;
	}

	public static final class drawable {
		public static final int a = 0x7f020000;
		public static final int back = 0x7f020001;
		public static final int biankuang = 0x7f020002;
		public static final int black = 0x7f02002e;
		public static final int chanpin = 0x7f020003;
		public static final int chanpin1 = 0x7f020004;
		public static final int chanpin2 = 0x7f020005;
		public static final int feiyong = 0x7f020006;
		public static final int feiyong1 = 0x7f020007;
		public static final int feiyong2 = 0x7f020008;
		public static final int fenlei = 0x7f020009;
		public static final int fenlei1 = 0x7f02000a;
		public static final int fenlei2 = 0x7f02000b;
		public static final int fuwu = 0x7f02000c;
		public static final int fuwu1 = 0x7f02000d;
		public static final int fuwu2 = 0x7f02000e;
		public static final int gonggong = 0x7f02000f;
		public static final int gonggong1 = 0x7f020010;
		public static final int gonggong2 = 0x7f020011;
		public static final int home_btn_bg = 0x7f020012;
		public static final int ic_launcher = 0x7f020013;
		public static final int icon = 0x7f020014;
		public static final int icon_1_n = 0x7f020015;
		public static final int icon_2_n = 0x7f020016;
		public static final int icon_3_n = 0x7f020017;
		public static final int icon_4_n = 0x7f020018;
		public static final int icon_5_n = 0x7f020019;
		public static final int item01 = 0x7f02001a;
		public static final int item02 = 0x7f02001b;
		public static final int item03 = 0x7f02001c;
		public static final int list_background = 0x7f02002f;
		public static final int ltgray = 0x7f020030;
		public static final int ltyellow = 0x7f020031;
		public static final int luyin = 0x7f02001d;
		public static final int maintab_toolbar_bg = 0x7f02001e;
		public static final int my_edittext = 0x7f02001f;
		public static final int n_1 = 0x7f020020;
		public static final int n_2 = 0x7f020021;
		public static final int n_3 = 0x7f020022;
		public static final int n_4 = 0x7f020023;
		public static final int n_5 = 0x7f020024;
		public static final int namcard_picker_bkg_hover = 0x7f020032;
		public static final int namcard_picker_bkg_normal = 0x7f020033;
		public static final int radio_group_selector = 0x7f020025;
		public static final int shipin = 0x7f020026;
		public static final int taidu = 0x7f020027;
		public static final int taidu1 = 0x7f020028;
		public static final int taidu2 = 0x7f020029;
		public static final int tousu = 0x7f02002a;
		public static final int transparent = 0x7f020034;
		public static final int transparent_background = 0x7f020035;
		public static final int video = 0x7f02002b;
		public static final int voice = 0x7f02002c;
		public static final int widget_edit_block_bg_normal = 0x7f020036;
		public static final int zhaopian = 0x7f02002d;
	}

	public static final class id {
		public static final int ScrollView = 0x7f060018;
		public static final int VoicView = 0x7f06001e;
		public static final int biankuang = 0x7f06001b;
		public static final int biaoqian1 = 0x7f060024;
		public static final int biaoqian2 = 0x7f060025;
		public static final int biaoqian3 = 0x7f060026;
		public static final int cursor = 0x7f06000a;
		public static final int editChanPin = 0x7f06002c;
		public static final int editNeiRong = 0x7f06002f;
		public static final int editQiYe = 0x7f06002e;
		public static final int editXingHao = 0x7f06002d;
		public static final int feiyong = 0x7f06002a;
		public static final int imageButton = 0x7f060031;
		public static final int imageButton2 = 0x7f060030;
		public static final int imageView = 0x7f06001c;
		public static final int linearLayout1 = 0x7f060006;
		public static final int luyin = 0x7f060021;
		public static final int main_radio = 0x7f060000;
		public static final int progress = 0x7f060013;
		public static final int radio_button0 = 0x7f060001;
		public static final int radio_button1 = 0x7f060002;
		public static final int radio_button2 = 0x7f060003;
		public static final int radio_button3 = 0x7f060004;
		public static final int radio_button4 = 0x7f060005;
		public static final int root_layout = 0x7f060019;
		public static final int shipin = 0x7f060020;
		public static final int subiaoqian = 0x7f060023;
		public static final int sufenlei = 0x7f060028;
		public static final int swipe_container = 0x7f06000c;
		public static final int taidu = 0x7f060029;
		public static final int text1 = 0x7f060007;
		public static final int text2 = 0x7f060008;
		public static final int text3 = 0x7f060009;
		public static final int textView = 0x7f060022;
		public static final int textView2 = 0x7f060027;
		public static final int textView3 = 0x7f060016;
		public static final int textView4 = 0x7f06001a;
		public static final int title = 0x7f060017;
		public static final int vPager = 0x7f06000b;
		public static final int videoView = 0x7f06001d;
		public static final int viewGroup = 0x7f060015;
		public static final int viewPager = 0x7f060014;
		public static final int webview = 0x7f06000d;
		public static final int wva = 0x7f06000e;
		public static final int wvb = 0x7f06000f;
		public static final int wvc = 0x7f060010;
		public static final int wvd = 0x7f060011;
		public static final int wve = 0x7f060012;
		public static final int zhaopian = 0x7f06001f;
		public static final int zhuanye = 0x7f06002b;
	}

	public static final class layout {
		public static final int aa = 0x7f030000;
		public static final int lay1 = 0x7f030001;
		public static final int main = 0x7f030002;
		public static final int maintabs = 0x7f030003;
		public static final int progress = 0x7f030004;
		public static final int star = 0x7f030005;
		public static final int sukequan = 0x7f030006;
		public static final int tousu = 0x7f030007;
		public static final int webinfo = 0x7f030008;
		public static final int wode = 0x7f030009;
		public static final int zhengxin = 0x7f03000a;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int hello = 0x7f070001;
		public static final int main_friends = 0x7f070002;
		public static final int main_home = 0x7f070003;
		public static final int main_manage_date = 0x7f070004;
		public static final int main_news = 0x7f070005;
		public static final int more = 0x7f070006;
	}

	public static final class style {
		public static final int CustomRadioBtn = 0x7f080000;
		public static final int chanpin = 0x7f080001;
		public static final int feiyong = 0x7f080002;
		public static final int fenlei = 0x7f080003;
		public static final int fuwu = 0x7f080004;
		public static final int main_tab_bottom = 0x7f080005;
		public static final int taidu = 0x7f080006;
	}
}
