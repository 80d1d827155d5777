package com.syvolor.common;

/**
 * The only mipmap resource ID here; refer to it by name.
 */
public final class R$mipmap {
	public static final int i_fix = 2131623939;
}
