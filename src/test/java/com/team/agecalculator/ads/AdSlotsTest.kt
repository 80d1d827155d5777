/*
 * Robolectric tests of the ad slot rules kept in AppData. They cover a dialog ad on back from
 * Home, per-day interstitial limits and their daily reset, a banner's wait counted from its timer,
 * and where list ads go. Each test builds a slot's config from JSON through AdParser. dropAppData
 * clears the shared AppData after each test, so no counts or timers carry over.
 */
package com.team.agecalculator.ads

import android.os.Looper
import android.view.View
import com.syvolor.ads.util.AdParser
import com.team.agecalculator.R
import com.team.agecalculator.page.DateActivity
import com.team.agecalculator.util.AppData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {
    /**
     * A getter, so every use calls AppData.getInstance rather than holding one instance in the
     * test.
     */
    private val appData get() = AppData.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun dropAppData() = appData.clear()

    /**
     * Builds one interstitial entry. perDayLimit, GapPerAd and WaitTime are the values the tests
     * vary, and Id becomes the advertiser's id.
     */
    private fun interstitial(id: Int, perDayLimit: Int, gap: Int, wait: Int) = JSONObject(
        """{"Id":$id,"AdId":"x","Enabled":true,"PerDayLimit":$perDayLimit,"GapPerAd":$gap,"WaitTime":$wait,"AdName":"x"}"""
    )

    /**
     * Creates, starts and resumes DateActivity, which these tests use as Home.
     */
    private fun home() = Robolectric.buildActivity(DateActivity::class.java).setup().get()

    @Test
    fun backOnHomeLeavesThroughTheDialogAdsCloseAction() {
        // Qureka dialog, one show a day: the stand-in serves none, so the close action runs and the
        // failed show gives its count back.
        AdParser().initDialogAdConfigHolder(appData.ad_home_d_1, JSONArray().put(interstitial(7, 1, 1, 0)))
        val home = home()
        home.onBackPressed()
        assertTrue(home.isFinishing)
        // A manual increment stands for one show counted against the day's limit of 1.
        appData.ad_home_d_1.incrementPerDayLimit()
        assertTrue(appData.ad_home_d_1.canLoadDialogAdNow())

        // With the day's shows used up no dialog is asked for, and back still leaves Home.
        val again = home()
        again.onBackPressed()
        assertFalse(appData.ad_home_d_1.canLoadDialogAdNow())
        assertTrue(again.isFinishing)
    }

    @Test
    fun perDayLimitStopsLoadingOnceReachedAndResetsOnANewDay() {
        val config = JSONObject().put("home_i_1", JSONArray().put(interstitial(5, 2, 1, 0)))
        AdParser().initMultipleInterstitialConfigHolder(appData.ad_home_i_1, config, "home_i_1")
        val ad = appData.ad_home_i_1.getValidAdObject()!!
        // With limit 2, the first two increments still allow loading and the third does not. So
        // checkAndResetPerDayLimit(true) on the same day keeps the count.
        repeat(2) {
            ad.incrementPerDayLimit()
            assertTrue(ad.canLoadAdNow())
            ad.checkAndResetPerDayLimit(true)
        }
        ad.incrementPerDayLimit()
        assertFalse(ad.canLoadAdNow())

        // The app is started again on a later day: AppData's day check resets the slot.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Stores yesterday in AppData's dd-MM-yyyy form. After clear(), the day check then sees a
        // new day and the count starts over, so one increment still loads.
        appData.setDate(SimpleDateFormat("dd-MM-yyyy", Locale.US).format(yesterday.time))
        appData.clear()
        AdParser().initMultipleInterstitialConfigHolder(appData.ad_home_i_1, config, "home_i_1")
        val nextDay = appData.ad_home_i_1.getValidAdObject()!!
        nextDay.incrementPerDayLimit()
        assertTrue(nextDay.canLoadAdNow())
    }

    @Test
    fun bannerSlotStartsOnceItsWaitTimeHasPassedSinceItsTimer() {
        AdParser().initBannerAdConfigHolder(
            appData.ad_home_b_1, JSONArray(
                """[{"Id":2,"AdId":"b","Enabled":true,"WaitTime":30,"AdName":"b","AdPosition":"b","HideOnClick":false,"AdSize":1}]"""
            )
        )
        // The timer is 10 s in the past with WaitTime 30, so 20 s of the wait remain. The slot
        // shows and its timer is untouched at start.
        val started = System.currentTimeMillis() - 10_000
        appData.ad_home_b_1.timer_counter = started
        val slot = home().findViewById<View>(R.id.x_ad_body_1)
        assertEquals(View.VISIBLE, slot.visibility)
        assertEquals(started, appData.ad_home_b_1.timer_counter)

        // At most 20 s are left of the wait: then the slot asks for a banner, gets none and hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, slot.visibility)
        // 10 + 11 = 21 s passes the 20 s left. The failed request then stamps the timer, which
        // moves past started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, slot.visibility)
        assertTrue(appData.ad_home_b_1.timer_counter > started)
    }

    @Test
    fun listAdsGoAtTheFixedPositionAndEveryGapWithTheFirstEntryWinning() {
        val entries = JSONArray()
        // Id 2 takes its fixed position 2 and the multiples of its gap 5, that is 5 and 10. Id 5,
        // with gap 0, gets only its fixed 7. Id 7 is disabled, so 3, 6 and 9 stay empty, and
        // position 0 gets nothing.
        listOf(Triple(2, 5, 2), Triple(5, 0, 7), Triple(7, 3, 3)).forEach { (id, gap, fix) ->
            entries.put(JSONObject(
                """{"Id":$id,"AdId":"l","GapItem":$gap,"FixPos":$fix,"Enabled":${id != 7},"AdName":"l","AdPosition":"l","HideOnClick":false,"AdSize":3}"""
            ))
        }
        AdParser().initMultipleBannerListConfigHolder(
            appData.ad_listsheet_b_1, JSONObject().put("listsheet_b_1", entries), "listsheet_b_1"
        )
        // Asks positions 0 to 10 and keeps each answer's advertiser id, or null where no ad goes.
        val ids = (0..10).map { appData.ad_listsheet_b_1.getValidAdObject(it)?.advertiser?.id }
        assertEquals(listOf(null, null, 2, null, null, 2, null, 5, null, null, 2), ids)
    }
}
