package com.syvolor.common;

/**
 * Color resource IDs. Look them up through the app's Resources rather than using the numbers
 * directly.
 */
public final class R$color {
	public static final int c_l_transparent_1 = 2131034206;
	public static final int c_p_text_2 = 2131034232;
	public static final int c_white_1 = 2131034254;
}
