package com.team.agecalculator.page

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.team.agecalculator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DateActivityTest {

    private fun DateActivity.field(box: Int, field: Int): EditText =
        findViewById<LinearLayout>(box).findViewById(field)

    @Test
    fun calculatesAgeFromTheTwoDates() {
        val activity = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        activity.field(R.id.x_today, R.id.x_e_1).setText("10")
        activity.field(R.id.x_today, R.id.x_e_2).setText("03")
        activity.field(R.id.x_today, R.id.x_e_3).setText("2024")
        activity.field(R.id.x_dob, R.id.x_e_1).setText("15")
        activity.field(R.id.x_dob, R.id.x_e_2).setText("01")
        activity.field(R.id.x_dob, R.id.x_e_3).setText("2000")

        activity.findViewById<Button>(R.id.x_b_2).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("24", activity.field(R.id.x_age, R.id.x_e_1).text.toString())
        assertEquals("01", activity.field(R.id.x_age, R.id.x_e_2).text.toString())
        assertEquals("24", activity.field(R.id.x_age, R.id.x_e_3).text.toString())
    }
}
