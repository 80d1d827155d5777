package com.syvolor.common.util

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.syvolor.common.listener.ActivityResultListener
import com.syvolor.common.page.BaseApp

fun Activity.getBaseApp(): BaseApp = application as BaseApp

/**
 * Registers one launcher for starting activities for a result; each result goes to listener
 * with the requestCode stored on the returned holder at launch time. Call before the activity
 * is started (in onCreate).
 */
fun ComponentActivity.getActivityResultLauncher(listener: ActivityResultListener): SingleActivityResultIntent {
    val holder = SingleActivityResultIntent()
    holder.activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        listener.onActivityResultCallback(holder.requestCode, it.resultCode, it.data)
    }
    return holder
}
