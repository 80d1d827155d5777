/*
 * Checks the contact page opened from Settings. Sending builds a mail intent, with the subject
 * trimmed and prefixed with the app name, and the body followed by device details. The intent has
 * no target package until com.google.android.gm is installed, and is then addressed to that
 * package. A subject or body that is blank or only spaces starts nothing and shows a toast.
 */
package com.team.agecalculator.page

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.team.agecalculator.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {
    @After
    fun tearDown() = dropAppData()

    /** Settings' contact row opens the page. */
    private fun openContact(): ContactActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.x_contact).performClick()
        return Robolectric.buildActivity(ContactActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /**
     * Fills both boxes, presses send and returns the intent the page started, or null if it
     * started none.
     */
    private fun ContactActivity.send(subject: String, body: String): Intent? {
        findViewById<View>(R.id.x_subject).findViewById<EditText>(R.id.x_content).setText(subject)
        findViewById<View>(R.id.x_body).findViewById<EditText>(R.id.x_content).setText(body)
        findViewById<Button>(R.id.x_btn).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun sendOpensAMailWithTheDeviceInfo() {
        val page = openContact()
        // The padded subject comes back as "Age Calculator: Question", so the spaces around it are
        // trimmed.
        val mail = page.send(" Question ", "Hello")!!

        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertArrayEquals(arrayOf("support@agecalculator.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Age Calculator: Question", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is followed by four empty lines, then the Device, OS and Resolution lines.
        assertTrue(text, text.startsWith("Hello\n\n\n\n\nDevice: ") && text.contains("\nOS: Android ") && text.contains("\nResolution: "))
        // Without Gmail any mail app may take it; with Gmail installed it goes to Gmail.
        assertNull(mail.`package`)
        // Installing a package with this name in the shadow package manager is enough for the next
        // send to target it.
        shadowOf(page.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gm" }
        })
        assertEquals("com.google.android.gm", page.send("Question", "Hello")!!.`package`)
    }

    @Test
    fun aBlankFieldGivesTheToastAndNoMail() {
        val page = openContact()
        // A body of only spaces counts as blank.
        assertNull(page.send("Question", "   "))
        assertEquals(page.getString(R.string.s_please_enter_body_and_sub), ShadowToast.getTextOfLatestToast())
    }
}
