package com.syvolor.common;

/**
 * View IDs for findViewById on inflated layouts. They are compile-time constants, so they can be
 * used as switch case labels.
 */
public final class R$id {
	public static final int x_ad = 2131296742;
	public static final int x_ad_body_1 = 2131296744;
	public static final int x_appbar = 2131296751;
	public static final int x_background_view = 2131296758;
	public static final int x_banner_1 = 2131296761;
	public static final int x_body = 2131296763;
	public static final int x_cancel = 2131296769;
	public static final int x_code = 2131296773;
	public static final int x_image = 2131296803;
	public static final int x_item_image = 2131296817;
	public static final int x_item_info = 2131296818;
	public static final int x_logo = 2131296822;
	public static final int x_ok = 2131296833;
	public static final int x_progress = 2131296839;
	public static final int x_retry = 2131296845;
	public static final int x_text = 2131296861;
	public static final int x_text_loading = 2131296862;
	public static final int x_toolbar = 2131296869;
	public static final int x_toolbar_container = 2131296870;
}
