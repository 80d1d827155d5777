/*
 * Builds the app's popups from one shared SimplePopup pattern. Each function creates the popup
 * with a message and two button label strings, shows it, then restyles its background and buttons
 * through Tools and adds extra views to its body. The class keeps no state of its own; everything
 * comes in as parameters. The only data saved back is the sender name in the greeting form, which
 * is written to appData.userName so the form starts with it next time. The functions that return
 * their popup set no dismiss path on the popup they built, so the caller holds the handle for
 * closing or wiring it.
 */
package com.team.agecalculator.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvolor.common.attrs.Tools
import com.syvolor.common.dialog.SimplePopup
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.net.download.Downloader
import com.google.android.gms.common.SignInButton
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.model.GreetingModel
import com.team.agecalculator.views.EntryBox

/**
 * Helpers that build and show the app's dialogs.
 * */

class DialogBox {

    /**
     * All functions are companion members, so callers use them without an instance and nothing is
     * shared between calls.
     */
    companion object {

        //Show credit message for the assets used.
        fun showCredit(activity: Activity, tools: Tools, downloader: Downloader) {

            val popup = SimplePopup(
                activity, null, null, R.string.s_credit_for_the_image_assets,
                R.string.s_no, R.string.s_okay, tools
            )
            popup.show()
            // The negative button is hidden, so the positive button is the only one left in this
            // credit popup.
            popup.negative.visibility = View.GONE
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            popup.setEnableBackPress(true)
            popup.backgroundView.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.c_green_6)
            )
            // HashMap does not keep insertion order, so the credit links can appear in the body in
            // any order, not the order they are put in here.
            val creditMap = HashMap<String, String>()
            creditMap["curtain png from pngtree.com"] = "https://pngtree.com/so/curtain"
            creditMap["light png from pngtree.com"] = "https://pngtree.com/so/light"
            creditMap["transparent-icons png from pngtree.com"] =
                "https://pngtree.com/so/transparent-icons"
            creditMap["birthday png from pngtree.com"] = "https://pngtree.com/so/birthday"
            creditMap["anniversary png from pngtree.com"] = "https://pngtree.com/so/anniversary"
            creditMap["free background photos from pngtree.com"] =
                "https://pngtree.com/free-backgrounds"
            // Adds one underlined, clickable text row per key. Each click looks up the URL by that
            // same key, so the lookup always finds an entry.
            for (s in creditMap.keys) {
                val tv = tools.inflateView(activity, R.layout.l_control_textview, popup.body)
                        as TextView
                tv.text = s
                tools.underlineTextView(tv, ContextCompat.getColor(activity, R.color.c_age_link))
                tv.setOnClickListener {
                    downloader.openInBrowser(activity, creditMap[s])
                }
                popup.body.addView(tv)
            }
            // A 25dp bottom margin on the positive button keeps it apart from the last link row.
            tools.setMarginBottom(
                popup.positive, tools.getSizeFromDimen(
                    popup.positive.context, R.dimen.dimen_25_dp
                )
            )
        }

        //Ask for sender, receiver and, optionally, a message before opening a greeting.
        fun prepareGreeting(
            activity: Activity, tools: Tools, isMessageAvailable: Boolean,
            event: String, receiverName: String
        ) {

            // Sender name is prefilled from, and later saved back to, this appData.
            val appData = activity.app.appData
            val senderBox: EntryBox
            val receiverBox: EntryBox
            // Stays null unless isMessageAvailable is true; the click handler relies on that
            // pairing when it uses message!!.
            var message: EntryBox? = null
            val popup = SimplePopup(
                activity, null, null, R.string.s_notes_optional,
                R.string.s_cancel, R.string.s_done, tools
            )
            popup.show()
            popup.backgroundView.setBackgroundResource(R.drawable.d_box_1)
            popup.titleTv.visibility = View.GONE
            tools.setTextColor(popup.negative, R.color.c_white_1)
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
            // Back press is turned off, so the form stays up until a button is used.
            popup.setEnableBackPress(false)
            popup.backgroundView.setBackgroundColor(
                ContextCompat.getColor(
                    activity, R.color.c_green_6
                )
            )

            //Sender
            senderBox = EntryBox(
                tools.inflateView(
                    activity,
                    R.layout.l_entry_box, popup.body
                ), tools
            )
            //Receiver
            receiverBox = EntryBox(
                tools.inflateView(
                    activity,
                    R.layout.l_entry_box, popup.body
                ), tools
            )
            popup.body.addView(senderBox.parent)
            popup.body.addView(receiverBox.parent)
            // Names are capped at 30 characters; the optional message below is capped at 50.
            tools.setMaxLength(senderBox.notes, 30)
            tools.setMaxLength(receiverBox.notes, 30)
            senderBox.notes.setHint(R.string.s_write_here)
            senderBox.title.setText(R.string.s_sender_name)
            senderBox.notes.setText(appData.userName)
            receiverBox.notes.setHint(R.string.s_write_here)
            receiverBox.title.setText(R.string.s_receiver_name)
            receiverBox.notes.setText(receiverName)
            tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, senderBox.parent)
            tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, receiverBox.parent)
            // The third entry box for a message is only built when the caller asks for it. Without
            // it, the greeting carries the event as its sticker instead.
            if (isMessageAvailable) {
                message = EntryBox(
                    tools.inflateView(
                        activity,
                        R.layout.l_entry_box, popup.body
                    ), tools
                )
                popup.body.addView(message.parent)
                tools.setMaxLength(message.notes, 50)
                message.notes.setHint(R.string.s_write_here)
                message.title.setText(R.string.s_message)
                tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, message.parent)
            }
            popup.positive.setOnClickListener {
                // The receiver is checked first; because of &&, the sender box is not validated
                // when the receiver fails. On any failure nothing happens and the form stays open
                // for correction.
                if (receiverBox.validate(true) && senderBox.validate(true)) {
                    if (isMessageAvailable) {
                        // With a message, all three boxes must validate before anything is built.
                        // Only this path sets model.message and leaves sticker unset.
                        if (message!!.validate(true)) {
                            val model = GreetingModel(false)
                            model.sender = senderBox.notes.text.toString().trim()
                            model.receiver = receiverBox.notes.text.toString().trim()
                            model.message = message!!.notes.text.toString().trim()
                            // Saving the sender here means the next form is prefilled with the
                            // name just used.
                            appData.userName = model.sender
                            (activity.application as App).caller.openGreeting(activity, model)
                            popup.dismiss()
                            // Leaves the listener right after dismissing, so the message-less
                            // block below is not reached for this click.
                            return@setOnClickListener
                        }
                    }
                    // Only the message-less path copies the event into model.sticker.
                    if (!isMessageAvailable) {
                        val model = GreetingModel(false)
                        model.sender = senderBox.notes.text.toString().trim()
                        model.receiver = receiverBox.notes.text.toString().trim()
                        model.sticker = event
                        appData.userName = model.sender
                        (activity.application as App).caller.openGreeting(activity, model)
                        popup.dismiss()
                    }
                }
            }
        }

        //Prompt login dialog
        fun promptLogin(activity: Activity, tools: Tools, onLoginClick: ActionPerformer) {
            // onLoginClick goes to the popup constructor and is also called directly by the
            // sign-in button below.
            val popup = SimplePopup(
                activity, onLoginClick, null,
                R.string.s_login_message, R.string.s_cancel, R.string.s_sign_in, tools
            )
            popup.show()
            popup.backgroundView.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.c_green_6)
            )
            tools.setTextColor(popup.negative, R.color.c_white_1)
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
            val progress = tools.inflateView(
                activity, R.layout.l_control_progress,
                popup.body
            )
            popup.body.addView(progress)
            tools.setViewGravity(progress, Gravity.CENTER)
            // The progress bar is added but starts GONE, so it takes no space; nothing in this
            // function makes it visible.
            progress.setVisibility(View.GONE)
            tools.changeProgressColor(
                progress as ProgressBar, R.color.colorAccent
            )
            // Both text buttons are hidden and replaced by a SignInButton added to the body.
            popup.negative.visibility = View.GONE
            popup.positive.visibility = View.GONE
            val signIn = SignInButton(activity)
            popup.body.addView(signIn)
            tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, signIn)
            tools.setMarginTop(signIn, tools.getSizeFromDimen(activity, R.dimen.dimen_20_dp))
            // Sets the message TextView to an 80dp height so the text has room above the button.
            tools.setHeightWidth(
                tools.getSizeFromDimen(activity, R.dimen.dimen_80_dp),
                ViewGroup.LayoutParams.WRAP_CONTENT, popup.titleTv
            )
            // Runs the login action before dismissing, so the callback fires while the popup is
            // still on screen.
            signIn.setOnClickListener {
                onLoginClick.perform()
                popup.dismiss()
            }
        }

        //Prompt a progress indicator while backing up.
        fun showSyncProgress(activity: Activity, tools: Tools): SimplePopup {

            // An empty action is passed to the constructor, so that slot does nothing for this
            // popup.
            val popup = SimplePopup(
                activity, object : ActionPerformer {
                    override fun perform() {

                    }
                }, null, R.string.s_backup_sync_in_progress,
                R.string.s_cancel, R.string.s_sign_in, tools
            )
            // Back press is disabled before show(), unlike the other popups.
            popup.setEnableBackPress(false)
            popup.show()
            popup.backgroundView.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.c_green_6)
            )
            tools.setTextColor(popup.negative, R.color.c_white_1)
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
            val progress = tools.inflateView(
                activity, R.layout.l_control_progress,
                popup.body
            )
            popup.body.addView(progress)
            tools.setViewGravity(progress, Gravity.CENTER)
            tools.changeProgressColor(
                progress as ProgressBar, R.color.colorAccent
            )
            // With both buttons hidden and back press off, nothing in this function closes the
            // popup. The caller must keep the returned popup to end it when the backup finishes.
            popup.negative.visibility = View.GONE
            popup.positive.visibility = View.GONE
            // 60dp title height fits the short in-progress message above the spinner.
            tools.setHeightWidth(
                tools.getSizeFromDimen(activity, R.dimen.dimen_60_dp),
                ViewGroup.LayoutParams.WRAP_CONTENT, popup.titleTv
            )
            return popup
        }

        //Present the user with deletion warning box.
        fun showDeleteEntryBox(
            activity: Activity, tools: Tools, onDelete: ActionPerformer,
            onDismissListener: DialogInterface.OnDismissListener
        ): SimplePopup {

            val popup = SimplePopup(
                activity, null, null,
                R.string.s_clicking_yes_will_delete_all_your_event_entires_from_local_as_well_as_online_backup,
                R.string.s_cancel, R.string.s_delete, tools
            )
            // Back press is disabled, so the user must choose Cancel or Delete, or the caller must
            // dismiss the popup.
            popup.setEnableBackPress(false)
            popup.show()
            popup.backgroundView.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.c_green_6
                )
            )
            tools.setTextColor(popup.negative, R.color.c_white_1)
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
            // Reapplies the same warning string through showHtmlOnTextView so any markup in it is
            // rendered in the title instead of shown as plain text.
            tools.showHtmlOnTextView(
                popup.titleTv,
                popup.titleTv.context
                    .getString(R.string.s_clicking_yes_will_delete_all_your_event_entires_from_local_as_well_as_online_backup)
            )
            val progress = tools.inflateView(
                activity,
                R.layout.l_control_progress, popup.body
            )
            popup.body.addView(progress)
            // INVISIBLE rather than GONE keeps the spinner's space reserved, so the layout does
            // not jump when it appears on delete.
            progress.visibility = View.INVISIBLE
            tools.setViewGravity(progress, Gravity.CENTER)
            tools.setHeightWidth(
                tools.getSizeFromDimen(activity, R.dimen.dimen_140_dp), ViewGroup.LayoutParams.WRAP_CONTENT,
                popup.titleTv
            )
            // Delete shows the spinner and calls onDelete but does not dismiss. Closing is left to
            // the caller, and onDismissListener below runs when that happens.
            popup.positive.setOnClickListener {
                progress.visibility = View.VISIBLE
                onDelete.perform()
            }
            popup.setOnDismissListener(onDismissListener)
            return popup
        }

        //Tell the user something went wrong and offer a retry.
        fun retryDialog(context: Context, tools: Tools): SimplePopup {
            // Takes a plain Context rather than an Activity, so it can be called from anywhere a
            // Context is available.
            val popup = SimplePopup(
                context, null, null, R.string.s_something_went_wrong,
                R.string.s_cancel, R.string.s_retry, tools
            )
            popup.show()
            popup.backgroundView.setBackgroundResource(R.drawable.d_box_2)
            tools.setTextColor(popup.negative, R.color.c_white_1)
            tools.setTextColor(popup.positive, R.color.c_white_1)
            tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
            tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
            // Inflated with a null parent and then added explicitly at index 0, so the refresh
            // icon sits above the other body views.
            val refresh = tools.inflateView(
                context, R.layout.l_control_imageview, null
            ) as ImageView
            popup.body.addView(refresh, 0)
            refresh.setImageResource(R.drawable.v_refresh)
            // The icon is fixed at 40dp by 40dp and tinted green.
            tools.setHeightWidth(
                tools.getSizeFromDimen(context, R.dimen.dimen_40_dp),
                tools.getSizeFromDimen(context, R.dimen.dimen_40_dp), refresh
            )
            tools.setTintOnImageView(refresh, R.color.c_green_5)
            // No click handler is set on the retry or cancel buttons here and back press is off.
            // The returned popup is how the caller attaches the retry behaviour.
            popup.setEnableBackPress(false)
            return popup
        }
    }
}
