package com.syvolor.common;

public final class R {
	/**
	 * Color resource IDs. Look them up through the app's Resources rather than using the numbers
	 * directly.
	 */
	public static final class color {
		public static final int c_l_transparent_1 = 2131034206;
		public static final int c_p_text_2 = 2131034232;
		public static final int c_white_1 = 2131034254;
	}
	/**
	 * Dimension resource IDs, resolved through Resources at runtime. They are static final int
	 * constants, so each class that references them embeds the number itself. Changing a value here
	 * has no effect on those classes until they are recompiled.
	 */
	public static final class dimen {
		public static final int banner_height = 2131099739;
		public static final int d_p_applovin_banner_height_1 = 2131099753;
		public static final int d_p_applovin_banner_height_2 = 2131099754;
		public static final int dimen_100_dp = 2131099823;
		public static final int dimen_10_dp = 2131099824;
		public static final int dimen_110_dp = 2131099827;
		public static final int dimen_12_sp = 2131099835;
		public static final int dimen_16_sp = 2131099851;
		public static final int dimen_250_dp = 2131099875;
		public static final int dimen_260_dp = 2131099878;
		public static final int dimen_280_dp = 2131099880;
		public static final int dimen_290_dp = 2131099882;
		public static final int dimen_50_dp = 2131099906;
		public static final int dimen_55_dp = 2131099909;
		public static final int dimen_5_dp = 2131099911;
		public static final int dimen_60_dp = 2131099913;
		public static final int dimen_90_dp = 2131099928;
		/**
		 * The qureka_* IDs run consecutively in text order, not numeric order. For example,
		 * qureka_1080 is 2131100391, qureka_200 is 2131100394 and qureka_900 is 2131100412. Never
		 * compute one ID from another.
		 */
		public static final int qureka_1080 = 2131100391;
		public static final int qureka_1200 = 2131100392;
		public static final int qureka_1280 = 2131100393;
		public static final int qureka_200 = 2131100394;
		public static final int qureka_250 = 2131100395;
		public static final int qureka_300 = 2131100396;
		public static final int qureka_320 = 2131100397;
		public static final int qureka_360 = 2131100398;
		public static final int qureka_400 = 2131100399;
		public static final int qureka_470 = 2131100400;
		public static final int qureka_474 = 2131100401;
		public static final int qureka_480 = 2131100402;
		public static final int qureka_50 = 2131100403;
		public static final int qureka_500 = 2131100404;
		public static final int qureka_506 = 2131100405;
		public static final int qureka_512 = 2131100406;
		public static final int qureka_55 = 2131100407;
		public static final int qureka_640 = 2131100408;
		public static final int qureka_708 = 2131100409;
		public static final int qureka_720 = 2131100410;
		public static final int qureka_800 = 2131100411;
		public static final int qureka_900 = 2131100412;
	}
	/**
	 * View IDs for findViewById on inflated layouts. They are compile-time constants, so they can be
	 * used as switch case labels.
	 */
	public static final class id {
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
	/**
	 * Layout resource IDs passed to inflation calls, one per layout.
	 */
	public static final class layout {
		public static final int l_a_network = 2131492912;
		public static final int l_item_ad = 2131492937;
		public static final int l_license_popup = 2131492939;
		public static final int l_qureka_dialog = 2131492943;
		public static final int l_simple_popup = 2131492947;
		public static final int l_toolbar_item_1 = 2131492950;
		public static final int l_zoomable_image_view = 2131492953;
	}
	/**
	 * The only mipmap resource ID here; refer to it by name.
	 */
	public static final class mipmap {
		public static final int i_fix = 2131623939;
	}
	/**
	 * String resource IDs, resolved with getString so the text follows the device locale.
	 */
	public static final class string {
		public static final int s_admob_banner_qa = 2131820717;
		public static final int s_admob_interstitial_qa = 2131820718;
		/**
		 * The month and weekday IDs follow name order, not calendar order, and are not contiguous. For
		 * example, s_april is 2131820730 and s_august is 2131820732. Map each day or month to its
		 * constant explicitly instead of indexing from one ID.
		 */
		public static final int s_april = 2131820730;
		public static final int s_august = 2131820732;
		public static final int s_checking_license = 2131820740;
		public static final int s_choose_one = 2131820741;
		public static final int s_december = 2131820757;
		public static final int s_device = 2131820759;
		public static final int s_dont_delete = 2131820762;
		public static final int s_exit = 2131820772;
		public static final int s_february = 2131820777;
		public static final int s_friday = 2131820779;
		public static final int s_install_google_play_store = 2131820786;
		public static final int s_january = 2131820790;
		public static final int s_july = 2131820791;
		public static final int s_june = 2131820792;
		public static final int s_march = 2131820797;
		public static final int s_may = 2131820798;
		public static final int s_monday = 2131820801;
		public static final int s_no_internet_connection = 2131820816;
		public static final int s_november = 2131820818;
		public static final int s_october = 2131820820;
		public static final int s_oops_something_wrong_with_the_url = 2131820823;
		public static final int s_os = 2131820824;
		public static final int s_please_check_your_net_connection_and_try_again = 2131820828;
		public static final int s_please_enable_x = 2131820829;
		public static final int s_please_install_x = 2131820833;
		public static final int s_resolution = 2131820844;
		public static final int s_retry = 2131820846;
		public static final int s_saturday = 2131820847;
		public static final int s_september = 2131820855;
		public static final int s_sunday = 2131820870;
		public static final int s_thursday = 2131820876;
		public static final int s_tuesday = 2131820890;
		public static final int s_update = 2131820894;
		public static final int s_url_market_details = 2131820895;
		public static final int s_url_playstore_app = 2131820897;
		public static final int s_wednesday = 2131820901;
	}
	/**
	 * Style resource IDs for the toolbar text and popup appearance; refer to them by name.
	 */
	public static final class style {
		public static final int AppTheme_Toolbar_Subtitle = 2131886101;
		public static final int AppTheme_Toolbar_TitleText = 2131886103;
		public static final int PopupAppearanceTransparent = 2131886423;
		public static final int PopupTheme_RectangleWhite = 2131886425;
	}
}
