/*
 * Exposes the running SDK level as boolean flags computed once, when the object first loads. Each
 * flag uses a strict comparison, so IS_ABOVE_PIE is false on Pie itself, and IS_BELOW_KITKAT_1 is
 * false on KitKat.
 */
package com.syvolor.values

import android.os.Build

object AndroidAPI {
 private val ACTIVE_OS = Build.VERSION.SDK_INT
 val IS_BELOW_KITKAT_1 = ACTIVE_OS < Build.VERSION_CODES.KITKAT

 val IS_ABOVE_JELLYBEAN_1 = ACTIVE_OS > Build.VERSION_CODES.JELLY_BEAN
 val IS_ABOVE_JELLYBEAN_3 = ACTIVE_OS > Build.VERSION_CODES.JELLY_BEAN_MR2

 val IS_ABOVE_KITKAT_1 = ACTIVE_OS > Build.VERSION_CODES.KITKAT
 val IS_ABOVE_KITKAT_2 = ACTIVE_OS > Build.VERSION_CODES.KITKAT_WATCH

 val IS_ABOVE_LOLLIPOP_2 = ACTIVE_OS > Build.VERSION_CODES.LOLLIPOP_MR1

 val IS_ABOVE_MARSHMALLOW = ACTIVE_OS > Build.VERSION_CODES.M

 val IS_ABOVE_NOUGAT_2 = ACTIVE_OS > Build.VERSION_CODES.N_MR1

 val IS_ABOVE_PIE = ACTIVE_OS > Build.VERSION_CODES.P

 val IS_ABOVE_Q = ACTIVE_OS > Build.VERSION_CODES.Q

 val IS_ABOVE_R = ACTIVE_OS > Build.VERSION_CODES.R
}
