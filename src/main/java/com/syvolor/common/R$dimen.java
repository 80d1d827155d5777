package com.syvolor.common;

/**
 * Dimension resource IDs, resolved through Resources at runtime. They are static final int
 * constants, so each class that references them embeds the number itself. Changing a value here
 * has no effect on those classes until they are recompiled.
 */
public final class R$dimen {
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
