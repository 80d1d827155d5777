package com.syvolor.common;

/**
 * Style resource IDs for the toolbar text and popup appearance; refer to them by name.
 */
public final class R$style {
	public static final int AppTheme_Toolbar_Subtitle = 2131886101;
	public static final int AppTheme_Toolbar_TitleText = 2131886103;
	public static final int PopupAppearanceTransparent = 2131886423;
	public static final int PopupTheme_RectangleWhite = 2131886425;
}
