package com.syvolor.common;

/**
 * Layout resource IDs passed to inflation calls, one per layout.
 */
public final class R$layout {
	public static final int l_a_network = 2131492912;
	public static final int l_item_ad = 2131492937;
	public static final int l_license_popup = 2131492939;
	public static final int l_qureka_dialog = 2131492943;
	public static final int l_simple_popup = 2131492947;
	public static final int l_toolbar_item_1 = 2131492950;
	public static final int l_zoomable_image_view = 2131492953;
}
