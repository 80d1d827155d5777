/*
 * Runs list loading, filtering and date building through doCoroutineTask. Each call passes a start
 * step, a work step whose result reaches the finish step as it, and a finish step that applies
 * that result. A local error flag is set when the work step throws, and the finish step then skips
 * its updates. fetchList and performFilter drive an EventListActivity and its EventListAdapter,
 * and buildDates fills a RecyclerView. fetchForNotification loads entries with no start step and
 * calls back only when loading succeeds.
 */
package com.team.agecalculator.util

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.common.util.RecyclerViewUtil
import com.syvolor.common.util.doCoroutineTask
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.R
import com.team.agecalculator.adp.DateListAdapter
import com.team.agecalculator.adp.EventListAdapter
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.model.ListModel
import com.team.agecalculator.page.EventListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.ArrayList
import java.util.Calendar

class Process {

    fun fetchList
                (
                activity: EventListActivity,
                adp: EventListAdapter,
                db: DatabaseEventTableHandler,
                dateUtil: DateUtil,
                util: Util,
                metaModel: EntryMetaModel
            ){
        // Shared by the work and finish lambdas, so a throw and a null result both leave the
        // adapter unchanged.
        var error = false
        activity.lifecycleScope.doCoroutineTask(
            { activity.progressState(true) },
            {
                try {
                    return@doCoroutineTask db.getAllEntries(activity, dateUtil, util, metaModel)
                } catch (e: Exception) {
                    error = true
                    return@doCoroutineTask null
                }
            },
            {
                try {
                    if (!error && it != null) {
                        // The loaded entries replace the adapter contents, and the report icon
                        // shows only when at least one entry came back.
                        activity.clearRadioSelection()
                        adp.clearAndAddItems(it)
                        activity.showReportIcon(it.isNotEmpty())

                        //perform rest of the UI Settings
                        activity.applyTransitionOfRestOfContent()
                    }
                } catch (ignored: Exception) {
                }
                // This is outside the try, so the progress state is reset even when loading or an
                // update above fails, and isFromNotification is called in every case.
                activity.progressState(false)

                //from Notification
                activity.isFromNotification()
            }
        )
    }

    fun performFilter(activity: EventListActivity, adp: EventListAdapter, filterOption: Int, key: String){
        var error = false
        activity.lifecycleScope.doCoroutineTask(
            { activity.progressState(true) },
            {
                try {
                    // The adapter computes the filtered list in the work step. The finish step
                    // installs it with setItems rather than clearAndAddItems.
                    return@doCoroutineTask adp.performFilter(filterOption, key)
                } catch (e: Exception) {
                    error = true
                    return@doCoroutineTask null
                }
            },
            {
                try {
                    if (!error && it != null) adp.setItems(it)
                } catch (ignored: Exception) {}
                activity.progressState(false)
            }
        )
    }

    fun buildDates(activity: AppCompatActivity, progressBar: ProgressBar, listView: RecyclerView, calendar: Calendar?, count: Int){
        var error = false
        // Filled by the work step and read by the finish step.
        val list = ArrayList<ListModel>()
        val dateUtil = getApp(activity).getDateUtil(activity)
        activity.lifecycleScope.doCoroutineTask(
            { progressBar.visibility = View.VISIBLE },
            {
                try {
                    // Offsets run from 0 to count - 1, so the first row is the date passed in. A
                    // count of zero or less gives an empty list, and an empty adapter is still set.
                    for (i in 0 until count) {
                        val model = ListModel()
                        // A null calendar throws here and sets error. Index 1 of the result
                        // becomes dayName and index 0 becomes monthName, and a null at either
                        // index also throws.
                        val nextBirthday = dateUtil.getNextBirthday(calendar!!, i)
                        model.dayName = nextBirthday[1]!!
                        model.monthName = nextBirthday[0]!!
                        list.add(model)
                    }
                } catch (e: Exception) {
                    error = true
                }
            },
            {
                try {
                    // Jumps to the catch, so a failed build sets no transition and no adapter, and
                    // a partly filled list is dropped. The progress bar is still hidden below.
                    if (error) throw Exception()
                    RecyclerViewUtil().addTransition(listView, R.anim.a_move_left)
                    listView.adapter = DateListAdapter(activity, list)
                } catch (ignored: Exception) {
                }
                progressBar.visibility = View.GONE
            }
        )
    }

    /**
     * Unless the caller supplies them, a new handler, DateUtil and Util are built on every call.
     */
    fun fetchForNotification(
        context: Context,
        db: DatabaseEventTableHandler = DatabaseEventTableHandler(context),
        dateUtil: DateUtil = DateUtil(context),
        util: Util = Util(),
        metaModel: EntryMetaModel,
        showNotification: () -> Unit
    ){
        var error = false
        // This scope is created per call and tied to no lifecycle, so the load is not cancelled
        // when the caller goes away.
        CoroutineScope(Dispatchers.IO).doCoroutineTask(
            null,
            {
                    try {
                        return@doCoroutineTask db.getAllEntries(context, dateUtil, util, metaModel)
                    } catch (e: Exception) {
                        error = true
                        return@doCoroutineTask null
                    }
                },
            {

                try {
                    if (!error && it != null) {
                        showNotification.invoke()
                        // The entries only signal success, and an ArrayList result is emptied once
                        // the notification callback has run.
                        if (it is ArrayList)
                            it.clear()
                    }
                } catch (ignored: Exception) { }

            }
        )
    }
}
