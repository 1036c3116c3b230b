package com.ralleno.refresh;

public final class R {
	public static final class attr {
		public static final int ptrAdapterViewBackground = 0x7f010010;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableBottom = 0x7f010012;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
	}

	public static final class color {
		public static final int tips = 0x7f09008e;
		/** 透明颜色 */
		public static final int transparent = 0x7f090092;
	}

	public static final class dimen {
		public static final int header_footer_left_right_padding = 0x7f050144;
		public static final int header_footer_top_bottom_padding = 0x7f050145;
		public static final int indicator_corner_radius = 0x7f050146;
		public static final int indicator_internal_padding = 0x7f050147;
		public static final int indicator_right_padding = 0x7f050148;
		public static final int progress_bar_size = 0x7f050149;
	}

	public static final class drawable {
		public static final int indicator_bg_bottom = 0x7f0200e0;
		public static final int indicator_bg_top = 0x7f0200e1;
		public static final int loading_default_01 = 0x7f020104;
		public static final int loading_default_02 = 0x7f020105;
		public static final int loading_default_03 = 0x7f020106;
		public static final int loading_default_04 = 0x7f020107;
		public static final int loading_default_05 = 0x7f020108;
		public static final int loading_default_06 = 0x7f020109;
		public static final int loading_default_07 = 0x7f02010a;
		public static final int loading_default_08 = 0x7f02010b;
		public static final int loading_default_09 = 0x7f02010c;
		public static final int loading_default_10 = 0x7f02010d;
		public static final int loading_default_11 = 0x7f02010e;
		public static final int loading_default_12 = 0x7f02010f;
		public static final int loading_red_01 = 0x7f020110;
		public static final int loading_red_02 = 0x7f020111;
		public static final int loading_red_03 = 0x7f020112;
		public static final int loading_red_04 = 0x7f020113;
		public static final int loading_red_05 = 0x7f020114;
		public static final int loading_red_06 = 0x7f020115;
		public static final int loading_red_07 = 0x7f020116;
		public static final int loading_red_08 = 0x7f020117;
		public static final int loading_red_09 = 0x7f020118;
		public static final int loading_red_10 = 0x7f020119;
		public static final int loading_red_11 = 0x7f02011a;
		public static final int loading_red_12 = 0x7f02011b;
		public static final int progress_bar_default_style = 0x7f0201b4;
		public static final int progress_bar_red_style = 0x7f0201b5;
		/** 刷新图片 */
		public static final int pull_arrow_default = 0x7f0201b6;
		public static final int pull_arrow_red = 0x7f0201b7;
	}

	public static final class layout {
		public static final int pull_refresh_loading_view = 0x7f030075;
		public static final int xlistview_footer = 0x7f030080;
		public static final int xlistview_header = 0x7f030081;
	}

	public static final class string {
		public static final int contentDescription = 0x7f07001a;
		/** 刷新结束 */
		public static final int p2refresh_doing_end_refresh = 0x7f070000;
		/** 刷新正在加载 */
		public static final int p2refresh_doing_head_refresh = 0x7f070001;
		/** 点击加载更多 */
		public static final int p2refresh_end_click_load_more = 0x7f070002;
		/** 刷新等待加载 */
		public static final int p2refresh_end_load_more = 0x7f070003;
		/** 刷新提示字符 */
		public static final int p2refresh_pull_to_refresh = 0x7f070004;
		/** 最后更新字符 */
		public static final int p2refresh_refresh_lasttime = 0x7f070005;
		/** 刷新提示字符 */
		public static final int p2refresh_release_refresh = 0x7f070006;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070007;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070008;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f070009;
		public static final int pull_to_refresh_pull_label = 0x7f07000a;
		public static final int pull_to_refresh_refreshing_label = 0x7f07000b;
		public static final int pull_to_refresh_release_label = 0x7f07000c;
	}

	public static final class id {
		public static final int both = 0x7f0a0004;
		public static final int disabled = 0x7f0a0005;
		public static final int flip = 0x7f0a000b;
		public static final int fl_inner = 0x7f0a0228;
		public static final int gridview = 0x7f0a0000;
		/** 刷新箭头 */
		public static final int head_arrowImageView = 0x7f0a0252;
		/** 刷新布局 */
		public static final int head_contentLayout = 0x7f0a0251;
		/** 最后更新时间 */
		public static final int head_lastUpdatedTextView = 0x7f0a0255;
		/** 刷新旋转动画 */
		public static final int head_progressBar = 0x7f0a0253;
		/** 刷新文本状态 */
		public static final int head_tipsTextView = 0x7f0a0254;
		public static final int load_more = 0x7f0a0250;
		public static final int manualOnly = 0x7f0a0006;
		public static final int pullDownFromTop = 0x7f0a0007;
		public static final int pullFromEnd = 0x7f0a0008;
		public static final int pullFromStart = 0x7f0a0009;
		public static final int pullUpFromBottom = 0x7f0a000a;
		public static final int pull_to_refresh_image = 0x7f0a022a;
		public static final int pull_to_refresh_progress = 0x7f0a022b;
		public static final int pull_to_refresh_sub_text = 0x7f0a022d;
		public static final int pull_to_refresh_text = 0x7f0a022c;
		public static final int refresh_image_layout = 0x7f0a0229;
		public static final int rotate = 0x7f0a000c;
		public static final int scrollview = 0x7f0a0001;
		public static final int webview = 0x7f0a0003;
	}

	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f04000a;
		public static final int slide_in_from_top = 0x7f04000b;
		public static final int slide_out_to_bottom = 0x7f04000c;
		public static final int slide_out_to_top = 0x7f04000d;
	}

	public static final class styleable {
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	}
}
