package com.syvolor.common.listener

import android.content.Intent

/**
 * Implemented by a BaseActivity that wants results of activities it starts through
 * startIntentActivityForResult; requestCode is the one given when launching.
 */
interface ActivityResultListener {
    fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?)
}
