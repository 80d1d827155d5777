/*
 * Backs a RecyclerView of event entries, keeping the full loaded set in one list and the rows on
 * screen in another. clearAndAddItems fills both; performFilter searches the full set and returns
 * a new list that setItems can show without losing the full set. Each row is drawn as HTML text
 * with two colors and a popup menu, and may also hold a banner ad that is cached on its entry so
 * later binds reuse it. Swiping a row removes it from the shown list at once and opens a confirm
 * popup that either deletes it from the database or puts it back at its old index.
 */
package com.team.agecalculator.adp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.attrs.Tools
import com.syvolor.common.dialog.SimplePopup
import com.syvolor.common.listener.ActionPerformer
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.page.EventListActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.DialogBox
import java.util.Locale

/**
 * The activity serves as the Context for views and dialogs and also takes callbacks for banner
 * visibility and reset after a delete.
 */
class EventListAdapter(private val context: EventListActivity, private val db: DatabaseEventTableHandler, private val appData: AppData):
    RecyclerView.Adapter<EventListAdapter.MyViewHolder>(),
    RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Rows on screen; indices here are adapter positions, so every insert or removal must be
     * matched by a notify call.
     */
    private val list = ArrayList<EntryModel>()
    /**
     * Full set from the last clearAndAddItems; filtering always starts from here, so one search
     * never narrows the results of the one before.
     */
    private val parentList = ArrayList<EntryModel>()
    private val tools = Tools()
    private var inflater: LayoutInflater
    /**
     * Read once at construction, so case folding in performFilter keeps using this locale even if
     * the device locale changes later.
     */
    private var defaultLocale = Locale.getDefault()

    inner class MyViewHolder(private val item: View): RecyclerView.ViewHolder(item) {
        val fore: ConstraintLayout
        val data: TextView
        val menu: ImageView
        private val delete: ImageView
        val bar: View
        val adBodyContainer: FrameLayout

        init {
            // The root of l_list_item must be a FrameLayout, or this cast throws
            // ClassCastException.
            item as FrameLayout
            val background: RelativeLayout = item.findViewById(R.id.x_back)
            fore = item.findViewById(R.id.x_fore)
            data = item.findViewById(R.id.x_notes)
            menu = item.findViewById(R.id.x_menu)
            delete = item.findViewById(R.id.x_icon)
            bar = item.findViewById(R.id.x_bar)
            adBodyContainer = item.findViewById(R.id.x_ad_body_container)
            // Tints, icons and padding don't depend on the entry, so they are set once per holder
            // rather than on every bind.
            tools.setTintOnImageView(delete, R.color.c_green_6)
            tools.setTintOnImageView(menu, R.color.c_green_5)
            menu.setImageResource(R.mipmap.i_menu)
            delete.setImageResource(R.mipmap.i_delete)
            tools.setPaddingBottom(data, tools.getSizeFromDimen(data.context, R.dimen.dimen_10_dp))
        }
    }

    init {
        this.inflater = tools.getInflater(context)
    }

    fun show() {
        // Passes true when no rows are shown; only clearAndAddItems calls this, so setItems leaves
        // the banner state as it was.
        context.showBanner(list.isEmpty())
    }

    /**
     * Replaces both lists with the same entries, clearing any filtered view.
     */
    fun clearAndAddItems(list: List<EntryModel>) {
        this.parentList.clear()
        this.parentList.addAll(list)
        this.list.clear()
        this.list.addAll(list)
        show()
        notifyDataSetChanged()
    }

    /**
     * Changes only the shown rows; parentList keeps the full set for later filters.
     */
    fun setItems(list: List<EntryModel>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it is not tied to an entry and shifts when rows are
        // removed or restored.
        return position.toLong()
    }

    fun removeItem(position: Int) {
        // Removes only from the shown list; parentList still holds the entry.
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    fun restoreItem(model: EntryModel, position: Int) {
        // Position must be in 0..size, as for ArrayList.add, or this throws
        // IndexOutOfBoundsException.
        list.add(position, model)
        notifyItemInserted(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(tools.inflateView(inflater, R.layout.l_list_item, parent))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]
        // Rows get ads only while the activity's banner area is hidden; otherwise the ad container
        // is left untouched.
        if(!context.isBannerAreaVisible()) {
            // Holders are recycled, so views from an earlier bind are cleared before anything new
            // is added.
            holder.adBodyContainer.removeAllViews()
            // adObject is null when no ad object applies to this position or it has no advertiser;
            // both cases hide the container below, while a refusal from canShowAd hides it in its
            // own branch.
            val adObject = appData.ad_listsheet_b_1.getValidAdObject(position)?.let {
                if(it.canShowAd(position)) {
                    val advertiser = it.advertiser ?: return@let null
                    holder.adBodyContainer.visibility = View.VISIBLE
                    val view = tools.inflateView(inflater, R.layout.l_item_ad, holder.adBodyContainer)
                    holder.adBodyContainer.addView(view)
                    tools.setHeightWidth(WRAP_CONTENT, MATCH_PARENT, view)
                    tools.setMarginTop(view, tools.getSizeFromDimen(context, R.dimen.dimen_1_dp))
                    var adObj: BannerAdObjectProvider? = null
                    // adObj is set only through this callback; if it stays null, the null-safe
                    // calls below do nothing.
                    buildUninitializedAdObjectForValidAdvertiser(adObj, view as ViewGroup, tools, it, appData.getAdStyle(it.adSize)) {
                        adObj = it
                    }
                    // The ad is requested once per entry and kept on the model, so rebinding the
                    // same entry doesn't load a new ad.
                    if(model.adView == null) {
                        // Inside this block, element is the new ad object and it is the one from
                        // getValidAdObject, which supplies placementId.
                        adObj?.let { element ->
                            element.adView = AdProvider.getBannerAd(appData.isTestingAd(advertiser), it.placementId,
                                context.getString(R.string.s_fb_ad_qa), context, advertiser, object: BannerAdsListener {
                                    override fun onClicked() {}

                                    override fun onError(errorCode: String, errorMessage: String) {}

                                    override fun onLoaded() {}

                                    override fun onLoggingImpression() {}
                                }, element, it)
                        }
                        // Stored even when null, so the next bind of this entry tries to build and
                        // load again.
                        model.adView = adObj
                    } else {
                        // Reuse the ad view already loaded for this entry
                        adObj?.body?.removeAllViews()
                        val cachedAdView = model.adView?.adView?.ad
                        if(cachedAdView is ViewGroup) {
                            cachedAdView.let { adView ->
                                adView.parent?.let { oldParent -> (oldParent as ViewGroup).removeView(adView) }
                                adObj?.body?.addView(adView)
                            }
                        }
                        // Points the new wrapper at the ad already loaded, so it holds the same ad
                        // as the cached object.
                        adObj?.adView = model.adView?.adView
                    }
                    Unit
                } else {
                    holder.adBodyContainer.visibility = View.GONE
                    Unit
                }
            }
            if(adObject == null) {
                holder.adBodyContainer.visibility = View.GONE
            }
        }
        // The card text is HTML: name and date on their own lines, then the notes in italics.
        var value = ""
        value += "${model.displayName}<br />"
        value += "${model.displayDate}<br />"
        value += "<i>${model.notes}</i>"
        holder.data.text = value
        tools.showHtmlOnTextView(holder.data, value)
        // color and backgroundColor are color resource ids resolved against the activity.
        holder.bar.setBackgroundColor(ContextCompat.getColor(context, model.color))
        holder.fore.setBackgroundColor(ContextCompat.getColor(context, model.backgroundColor))
        // Set again on each bind so the menu acts on the entry now shown in this holder.
        holder.menu.setOnClickListener {
            val menu = PopupMenu(context, holder.menu)
            menu.menuInflater.inflate(R.menu.m_menu_1, menu.menu)
            menu.setOnMenuItemClickListener {
                when(it?.itemId) {
                    R.id.x_report -> {
                        (context.application as App).caller.openUserReport(context, model)
                    }
                    R.id.x_edit -> {
                        (context.application as App).caller.openAddEntry(context, model)
                    }
                    R.id.x_greeting -> {
                        DialogBox.prepareGreeting(
                            context,
                            tools,
                            (model.event == 0),
                            if(model.event != null && model.event != 0) model.event.toString() else "",
                            model.name ?: "")
                    }
                }
                true
            }
            menu.show()
            // Greeting shows only when greetings are on and either the week limit is off or the
            // entry is in the week; with the week limit on, an entry outside the week hides it.
            menu.menu.findItem(R.id.x_greeting).isVisible = (appData.sendGreetingEnabled && ((appData.sendGreetingWeekEnabled && model.isInWeek) || !appData.sendGreetingWeekEnabled))
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // Item and index are read before removeItem, because removal shifts every later row down
        // by one.
        val deletedItem = list[viewHolder.bindingAdapterPosition]
        val deletedIndex = viewHolder.bindingAdapterPosition
        removeItem(viewHolder.bindingAdapterPosition)
        val popup = SimplePopup(context, object: ActionPerformer {
            override fun perform() {
                // Only this action touches storage; the row already left the list, so it is
                // deleted from the database, the activity resets, and flags record a local change.
                db.deleteEntry(deletedItem)
                context.performReset()
                appData.anythingWrittenNewToLocalByUser = true
                appData.deleteAnEntryFromLocal = true
            }
        }, object: ActionPerformer {
            override fun perform() {
                // The other action reinserts the entry at its saved index, so the list looks as it
                // did before the swipe.
                restoreItem(deletedItem, deletedIndex)
            }
        }, R.string.s_are_you_sure_you_want_to_delete_this_entry,
            R.string.s_no, R.string.s_yes, tools)
        popup.show()
        popup.backgroundView.setBackgroundResource(R.drawable.d_box_2)
        tools.setTextColor(popup.negative, R.color.c_white_1)
        tools.setTextColor(popup.positive, R.color.c_white_1)
        tools.setTextViewBackgroundResource(popup.positive, R.drawable.d_button_1)
        tools.setTextViewBackgroundResource(popup.negative, R.drawable.d_button_1)
        (tools.inflateView(context, R.layout.l_control_imageview, null) as ImageView).let {
            popup.body.addView(it, 0)
            it.setImageResource(R.mipmap.i_delete)
            tools.setHeightWidth(tools.getSizeFromDimen(context, R.dimen.dimen_40_dp), tools.getSizeFromDimen(context, R.dimen.dimen_40_dp), it)
            tools.setTintOnImageView(it, R.color.c_green_5)
        }
        popup.setEnableBackPress(false)
    }

    /**
     * type 1 to 4 keeps entries flagged today, tomorrow, this week or this month; any other type,
     * null included, keeps text matches only. The adapter is not changed.
     */
    fun performFilter(type: Int?, key: String): List<EntryModel> {
        return parentList.filter {
            when(type) {
                1 -> {
                    // An empty key keeps every entry with the time flag; otherwise a
                    // case-insensitive substring of displayName, displayDate, date or notes must
                    // match too, so "ann" matches "Anna".
                    if(key == "") {
                        it.isInToday
                    } else {
                        (it.displayName?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.displayDate?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.date?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.notes?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true) && it.isInToday
                    }
                }
                2 -> {
                    if(key == "") {
                        it.isInTomorrow
                    } else {
                        (it.displayName?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.displayDate?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.date?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.notes?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true) && it.isInTomorrow
                    }
                }
                3 -> {
                    if(key == "") {
                        it.isInWeek
                    } else {
                        (it.displayName?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.displayDate?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.date?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.notes?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true) && it.isInWeek
                    }
                }
                4 -> {
                    if(key == "") {
                        it.isInMonth
                    } else {
                        (it.displayName?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.displayDate?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.date?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                                it.notes?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true) && it.isInMonth
                    }
                }
                else -> {
                    (it.displayName?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                            it.displayDate?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                            it.date?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true ||
                            it.notes?.lowercase(defaultLocale)?.contains(key.lowercase(defaultLocale)) == true)
                }
            }
        }
    }

}
