package com.syvolor.common;

/**
 * String resource IDs, resolved with getString so the text follows the device locale.
 */
public final class R$string {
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
