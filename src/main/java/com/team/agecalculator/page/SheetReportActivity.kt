/*
 * Shows a report screen with two pie charts built from entry counts passed in the launching
 * intent: one shows each bucket's share as a percentage and the other shows raw counts. There are
 * also two banner ad slots. onCreate reads the shared app data, passes each slot's ad settings to
 * prepareBannerAd1/2, builds the toolbar, and then builds the charts. initViews fills an
 * EntryMetaModel from the intent extras and hands it to setProperty, which styles each chart and
 * then calls setData to build the slices. Banner slots are created in initAdLayouts, filled in
 * postStartServingBannerAd1/2, and stopped or destroyed through the matching overridden hooks.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.toolbar.ToolbarSubContent
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp

/**
 * ad1 and ad2 start as null, and every ad hook reaches them through ?. or ?.let, so a hook that
 * runs before a slot is built does nothing for that slot.
 */
class SheetReportActivity : SubActivity() {
    private lateinit var appData: AppData
    private lateinit var toolbarContent: ToolbarContent

    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_sheet_report)

        // appData is lateinit and must be assigned before the prepare calls and before any ad hook
        // reads its ad_sheetreport fields, otherwise reading it throws
        // UninitializedPropertyAccessException.
        appData = getApp(this).appData
        prepareBannerAd1(appData.ad_sheetreport_b_1)
        prepareBannerAd2(appData.ad_sheetreport_b_2)
        initToolbar()
        initViews()
    }

    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )
        toolbarContent.setTitle(R.string.s_event_and_entry_report)

        val subContent = ToolbarSubContent(tools)
        // The returned array is read by position: element 0 is used as the clickable container,
        // element 1 is cast to ImageView and element 2 to TextView, so a different order would
        // throw ClassCastException.
        val eventChildrenIconTitle = subContent.addIcon(this, toolbarContent, 0, 0, null)
        var image = eventChildrenIconTitle[1] as ImageView
        image.setImageResource(R.mipmap.i_delete)
        tools.setTintOnImageView(image, R.color.c_white_1)
        tools.setHeightWidth(
            tools.getSizeFromDimen(this, R.dimen.dimen_20_dp),
            tools.getSizeFromDimen(this, R.dimen.dimen_20_dp),
            image
        )
        var text = eventChildrenIconTitle[2] as TextView
        text.setText(R.string.s_clear_all_entries)
        tools.setTextSize(text, R.dimen.dimen_10_sp)
        tools.setTextColor(text, R.color.c_white_1)

        val container = eventChildrenIconTitle[0]
        // Nothing is cleared on this screen; the click only reports RESULT_OK and closes, leaving
        // the caller to act on that result.
        container.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun initViews() {
        val model = EntryMetaModel()
        model.setData(intent.extras)

        // The same model drives both charts; only the percent flag and the description text differ
        // between the two calls.
        var pieChart : PieChart = findViewById(R.id.x_pie_percent)
        val percentDesc = getString(R.string.s_event_report_percentage)
        setProperty(pieChart, true, percentDesc, model)
        pieChart = findViewById(R.id.x_pie_count)
        val countDesc = getString(R.string.s_event_report_count)
        setProperty(pieChart, false, countDesc, model)
    }

    private fun setProperty(pieChart: PieChart, usePercentValue: Boolean, desc: String, model: EntryMetaModel) {
        // With percent values on, the chart converts each slice to its share of the sum before
        // formatting; with it off, the raw counts reach the PercentFormatter set in setData, which
        // appends the percent sign only when the chart uses percent values.
        pieChart.setUsePercentValues(usePercentValue)
        pieChart.getDescription().setEnabled(true)

        // A fresh Description replaces the chart's default one, so the passed text is what appears
        // in the corner.
        val description = Description()
        description.text = desc
        pieChart.description = description

        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.setDragDecelerationFrictionCoef(0.95f)

        pieChart.setDrawHoleEnabled(true)
        // Both radii are percentages of the pie radius, so the transparent circle at 25 extends 5
        // points beyond the 20 hole and shows as a translucent ring around it.
        pieChart.holeRadius = 20f
        pieChart.setHoleColor(ContextCompat.getColor(this, R.color.c_green_6))
        pieChart.setTransparentCircleColor(ContextCompat.getColor(this, R.color.c_green_5))
        pieChart.setTransparentCircleAlpha(110)
        pieChart.transparentCircleRadius = 25f

        pieChart.setDrawCenterText(true)
        pieChart.rotationAngle = 0f
        pieChart.isRotationEnabled = true
        pieChart.isHighlightPerTapEnabled = true
        // Each call starts its own 1400 ms animation, so both charts animate when the screen
        // opens.
        pieChart.animateY(1400, Easing.EaseInOutQuad)

        val legend: Legend = pieChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.xEntrySpace = 7f
        legend.yEntrySpace = 0f
        legend.yOffset = 0f
        pieChart.setEntryLabelColor(ContextCompat.getColor(this, R.color.c_green_6))
        pieChart.setEntryLabelTextSize(12f)
        // Data is attached last so that it lands in a chart whose styling is already set.
        setData(pieChart, model)
    }

    private fun setData(pieChart: PieChart, model: EntryMetaModel) {
        // A slice is added only for a nonzero bucket. The color list below repeats the same
        // conditions in the same order so that the nth color belongs to the nth slice; changing a
        // condition in one list but not the other shifts colors onto the wrong slices.
        val entries = ArrayList<PieEntry>()
        if (model.totalInToday != 0) entries.add(PieEntry(model.totalInToday.toFloat(), getString(
            R.string.s_today)))
        if (model.totalInTomorrow != 0) entries.add(PieEntry(model.totalInTomorrow.toFloat(), getString(
            R.string.s_tomorrow)))
        if (model.totalInWeek != 0) entries.add(PieEntry(model.totalInWeek.toFloat(), getString(
            R.string.s_within_week)))
        if (model.totalInMonth != 0) entries.add(PieEntry(model.totalInMonth.toFloat(), getString(
            R.string.s_within_month)))

        // The remainder is total minus the month bucket only, for example total 10 and
        // totalInMonth 6 give an after-month slice of 4; when total is not above totalInMonth, no
        // slice is added.
        val afterMonth = model.total - model.totalInMonth
        if (afterMonth > 0) entries.add(PieEntry(afterMonth.toFloat(), getString(
            R.string.s_after_month)))

        // The data set label is shown in the legend as the total count, for example "Total: 10"
        // when the string resource reads Total.
        val dataSet = PieDataSet(entries, getString(R.string.s_total) + ": " + model.total)
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 3f

        val colors = ArrayList<Int>()
        if (model.totalInToday != 0) colors.add(ContextCompat.getColor(this, R.color.c_age_today_1))
        if (model.totalInTomorrow != 0) colors.add(ContextCompat.getColor(this, R.color.c_age_tomorrow_1))
        if (model.totalInWeek != 0) colors.add(ContextCompat.getColor(this, R.color.c_age_week_1))
        if (model.totalInMonth != 0) colors.add(ContextCompat.getColor(this, R.color.c_age_month_1))
        if (afterMonth > 0) colors.add(ContextCompat.getColor(this, R.color.c_age_total_1))

        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(pieChart))
        data.setValueTextSize(11f)
        data.setValueTextColor(ContextCompat.getColor(this, R.color.c_green_6))
        pieChart.data = data
        // Clearing highlights drops any slice selected before the data was replaced, and
        // invalidate forces the redraw with the new data.
        pieChart.highlightValues(null)

        pieChart.invalidate()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Toolbar menu items, including the back arrow, are all handled by ToolbarContent.
        return toolbarContent.performBackButton(menuItem)
    }

    /**
     * The test-suite flag comes from the IronSource entry of AppData.AdTestMode, and the app key
     * comes from a string resource.
     */
    override fun buildIronSourceConfig() {
        val isTestMode = AppData.AdTestMode.IRON_SOURCE
            .isTestSuiteMode
        val appKey = getString(R.string.s_is_id)
        onIronSourceInitialise(isTestMode, appKey)
    }

    override fun initAdLayouts() {
        initAdBody1Layout()
        initAdBody2Layout()
    }

    private fun initAdBody1Layout() {
        val container = findViewById<ViewGroup>(R.id.x_ad_body_1)
        // The current ad1 is passed in, and whatever object the builder hands to the callback is
        // stored back into ad1 for the serving and cleanup hooks.
        buildUninitializedAdObjectForValidAdvertiser(
            ad1,
            container, tools, appData.ad_sheetreport_b_1,
            appData.getAdStyle(appData.ad_sheetreport_b_1.adSize)
        ) { ad1 = it }
    }

    private fun initAdBody2Layout() {
        val container = findViewById<ViewGroup>(R.id.x_ad_body_2)
        buildUninitializedAdObjectForValidAdvertiser(
            ad2,
            container, tools, appData.ad_sheetreport_b_2,
            appData.getAdStyle(appData.ad_sheetreport_b_2.adSize)
        ) { ad2 = it }
    }

    /**
     * The banner is requested only when the slot exists, its settings allow loading now, and an
     * advertiser is set. In every other case the slot layout is hidden.
     */
    override fun postStartServingBannerAd1() {
        ad1?.let {
            if (appData.ad_sheetreport_b_1.canLoadAdNow()) {
                appData.ad_sheetreport_b_1.advertiser?.let { advertiser ->
                    it.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(advertiser),
                            appData.ad_sheetreport_b_1.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this@SheetReportActivity,
                            advertiser,
                            object : BannerAdsListener {
                                // A failed load updates the same timer as a successful one, so
                                // both outcomes are recorded by setCurrentTimeIn_timer_counter.
                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_sheetreport_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {}

                                override fun onLoaded() {
                                    appData.ad_sheetreport_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {}
                            },
                            it,
                            appData.ad_sheetreport_b_1
                        )
                    )
                } ?: run {
                    it.hideLayout(true)
                }
            } else {
                it.hideLayout(true)
            }
        }
    }

    /**
     * Mirrors slot 1 step for step using ad2 and ad_sheetreport_b_2, so a change to either method
     * normally needs the same change in the other.
     */
    override fun postStartServingBannerAd2() {
        ad2?.let {
            if (appData.ad_sheetreport_b_2.canLoadAdNow()) {
                appData.ad_sheetreport_b_2.advertiser?.let { advertiser ->
                    it.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(advertiser),
                            appData.ad_sheetreport_b_2.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this@SheetReportActivity,
                            advertiser,
                            object : BannerAdsListener {
                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_sheetreport_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {}

                                override fun onLoaded() {
                                    appData.ad_sheetreport_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {}
                            },
                            it,
                            appData.ad_sheetreport_b_2
                        )
                    )
                } ?: run {
                    it.hideLayout(true)
                }
            } else {
                it.hideLayout(true)
            }
        }
    }

    /**
     * The layout has only two banner containers, so the slot 3 and 4 hooks and the interstitial
     * hooks are left empty.
     */
    override fun postStartServingBannerAd3() {}

    override fun postStartServingBannerAd4() {}

    override fun initInterstitialAd1() {}

    override fun initInterstitialAd2() {}

    override fun initInterstitialAd3() {}

    override fun initInterstitialAd4() {}

    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}

    /**
     * Stopping and destroying act on both slots, and a slot that was never built is skipped by the
     * null-safe calls.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    override fun showStartIoInterstitialAdOnBackPress() = false

    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    override fun destroyServingInterstitial() {}

    override fun destroyServingReward() {}

}
