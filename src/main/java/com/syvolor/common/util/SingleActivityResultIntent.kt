/*
 * Pairs a request code with a launcher, which must be assigned before it is read.
 */
package com.syvolor.common.util

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

class SingleActivityResultIntent {
    var requestCode = 0
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
}
