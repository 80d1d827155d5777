/*
 * Builds explicit intents for the app's screens and notification receivers, and starts most of the
 * target screens straight away. Each method creates an Intent aimed at one component class and
 * copies extras onto it, either from a bundle or from a model's bundle form. It then either
 * returns the intent (the two receiver helpers) or launches it through the given context or
 * activity. Caller keeps no state, so its methods can be called in any order on any instance. Two
 * screens are started through SubActivity's startAdCompatActivityForResult with a request code
 * instead of startActivity.
 */
package com.team.agecalculator.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.team.agecalculator.SubActivity
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.model.GreetingModel
import com.team.agecalculator.page.AddEntryActivity
import com.team.agecalculator.page.AllAppsActivity
import com.team.agecalculator.page.AppUpdateActivity
import com.team.agecalculator.page.CalculateActivity
import com.team.agecalculator.page.ContactActivity
import com.team.agecalculator.page.DateActivity
import com.team.agecalculator.page.EventListActivity
import com.team.agecalculator.page.FAQsActivity
import com.team.agecalculator.page.GreetingActivity
import com.team.agecalculator.page.HiddenActivity
import com.team.agecalculator.page.LaunchActivity
import com.team.agecalculator.page.ListActivity
import com.team.agecalculator.page.SettingsActivity
import com.team.agecalculator.page.SheetReportActivity
import com.team.agecalculator.page.UserReportActivity
import com.team.agecalculator.receiver.NotificationReceiver
import com.team.agecalculator.receiver.NotificationRemove

class Caller() {
    /**
     * Returns the intent without sending it and copies every extra from b onto it, so delivery is
     * left to the caller.
     */
    fun getNotificationReceiver(context: Context, b: Bundle): Intent {
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.putExtras(b)
        return intent
    }

    /**
     * The id travels as the only extra, under the key "NotificationId"; a receiver reading another
     * key would miss it.
     */
    fun getNotificationRemove(context: Context, notificationId: Int): Intent {
        val intent = Intent(context, NotificationRemove::class.java)
        val b = Bundle()
        b.putInt("NotificationId", notificationId)
        intent.putExtras(b)
        return intent
    }

    /**
     * A null bundle is allowed and just means the activity opens with no extras.
     */
    fun openHiddenActivity(context: Context, bundle: Bundle?) {
        val intent = Intent(context, HiddenActivity::class.java)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // NEW_TASK lets a context that is not an activity start the screen, and SINGLE_TOP reuses
        // an instance already on top of the stack instead of stacking a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    /**
     * Forwards both the extras and the data URI of parentIntent, so LaunchActivity sees what
     * opened the app; a missing URI is copied as null.
     */
    fun openSplashActivity(context: Context, parentIntent: Intent) {
        val intent = Intent(context, LaunchActivity::class.java)
        val bundle = parentIntent.extras
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        intent.data = parentIntent.data
        context.startActivity(intent)
    }

    /**
     * Without a model the screen opens with no extras; with one, its getForBundle fields are
     * passed. Request code 5001 is fixed here.
     */
    fun openAddEntry(activity: SubActivity, model: EntryModel? = null) {
        val intent = Intent(activity, AddEntryActivity::class.java)
        if (model != null)
            intent.putExtras(model.getForBundle())
        activity.startAdCompatActivityForResult(intent, 5001)
    }

    /**
     * "Data" is always set, so the page gets 0 when no value is given.
     */
    fun openEventListPage(activity: Activity, data: Int = 0) {
        val intent = Intent(activity, EventListActivity::class.java)
        val b = Bundle()
        b.putInt("Data", data)
        intent.putExtras(b)
        activity.startActivity(intent)
    }

    fun openSheetReport(activity: SubActivity, entryMetaModel: EntryMetaModel, requestCode: Int) {
        val intent = Intent(activity, SheetReportActivity::class.java)
        intent.putExtras(entryMetaModel.getAsBundle())
        activity.startAdCompatActivityForResult(intent, requestCode)
    }

    /**
     * Writes "Event" into the caller's own bundle b, so that key stays in b after this returns.
     */
    fun openListPage(context: Context, b: Bundle, isEvent: Boolean) {
        val intent = Intent(context, ListActivity::class.java)
        b.putBoolean("Event", isEvent)
        intent.putExtras(b)
        context.startActivity(intent)
    }

    fun openUserReport(context: Context, model: EntryModel) {
        val intent = Intent(context, UserReportActivity::class.java)
        intent.putExtras(model.getForBundle())
        context.startActivity(intent)
    }

    fun openGreeting(context: Context, model: GreetingModel) {
        val intent = Intent(context, GreetingActivity::class.java)
        intent.putExtras(model.getAsBundle())
        context.startActivity(intent)
    }

    /**
     * This and the methods below pass no extras or flags.
     */
    fun openHomePage(context: Context) {
        context.startActivity(Intent(context, DateActivity::class.java))
    }

    fun openCalculatePage(context: Context) {
        context.startActivity(Intent(context, CalculateActivity::class.java))
    }

    fun openAppUpdatePage(activity: Activity) {
        activity.startActivity(Intent(activity, AppUpdateActivity::class.java))
    }

    fun openAboutActivity(context: Context) {
        context.startActivity(Intent(context, FAQsActivity::class.java))
    }

    fun openAllAppsActivity(context: Context) {
        context.startActivity(Intent(context, AllAppsActivity::class.java))
    }

    fun openSettingsActivity(context: Activity) {
        context.startActivity(Intent(context, SettingsActivity::class.java))
    }

    fun openContactActivity(context: Context) {
        context.startActivity(Intent(context, ContactActivity::class.java))
    }
}
