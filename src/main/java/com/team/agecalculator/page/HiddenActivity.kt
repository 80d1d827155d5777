package com.team.agecalculator.page

import android.app.Activity
import android.os.Bundle
import com.team.agecalculator.util.getApp

/**
 * Has no screen of its own: hands its intent (extras and data) on to the launch page and closes.
 */
class HiddenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getApp().caller.openSplashActivity(this, intent)
        finish()
    }
}
