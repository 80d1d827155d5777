/*
 * RecyclerView adapter that lists other apps from AppModel items. Each row shows an icon loaded
 * through Glide, plus the name and description in the language read once from BaseApp's locale
 * manager. A "new" tag image appears on some rows. Items are only appended, through addItems,
 * which notifies just the inserted range. Tapping a row hands the app's package to
 * PlayStoreLink.checkForUpdate.
 */
package com.team.agecalculator.adp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.common.attrs.Tools
import com.syvolor.common.lib.GlideImageLoader
import com.syvolor.common.page.BaseApp
import com.syvolor.common.util.PlayStoreLink
import com.syvolor.values.model.AppModel
import com.team.agecalculator.R

class AppListAdapter(private val context: AppCompatActivity): RecyclerView.Adapter<AppListAdapter.MyViewHolder>() {
    private val tools = Tools()
    private val list = ArrayList<AppModel>()
    private val glide = GlideImageLoader(context, 0)
    private var inflater = tools.getInflater(context)
    private val link = PlayStoreLink()
    /**
     * Read once at construction, so rows keep this language even if the locale changes later.
     */
    private val locale = BaseApp.localeManager.getLanguage()

    /**
     * Appends after the existing rows and notifies from the old size; with 5 rows and 3 added, the
     * range starts at 8 - 3 = 5 with count 3.
     */
    fun addItems(list: MutableList<AppModel>) {
        this.list.addAll(list) 
        notifyItemRangeInserted(this.list.size - list.size, list.size) 
    } 

    override fun getItemCount(): Int {
        return list.size 
    } 

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(tools.inflateView(inflater, R.layout.l_item_4, parent)) 
    } 

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list.get(position) 

        // FIRST, CLEAR THE IMAGE
        holder.banner.setImageDrawable(null) 
        // Clearing the image first keeps a recycled holder from showing the previous row's icon
        // while the new one loads.
        glide.loadImages(holder.banner, model.getAppIcon()) 

        val appText = model.getAppText(locale) 
        holder.title.setText(appText.getAppName()) 
        holder.content.setText(appText.getAppDesc()) 

        holder.item.setOnClickListener {
            // A null package is passed as an empty string.
            link.checkForUpdate(holder.item.context, model.getAppPackage() ?: "") 
        } 

        // Resource 0 removes the image, so recycled rows lose a stale tag; a null tag counts as
        // not new.
        holder.tag.setImageResource(if (model.getTag() == true) R.drawable.v_new_1 else 0) 
    } 

    override fun getItemId(position: Int): Long {
        return position.toLong() 
    } 

    /**
     * Looks up the four views and applies the text styling once per holder, so binding only sets
     * content.
     */
    inner class MyViewHolder(val item: View): RecyclerView.ViewHolder(item) {
        val title = item.findViewById(R.id.x_txt_1) as TextView 
        val content = item.findViewById(R.id.x_txt_2) as TextView 
        val banner = item.findViewById(R.id.x_banner) as ImageView 
        val tag = item.findViewById(R.id.x_tag) as ImageView 

        init {
            tools.setBoldText(title) 
            tools.setMaxNumberOfLines(title, 2) 
            tools.setTextColor(title, R.color.c_p_text_1) 

            tools.setMaxNumberOfLines(content, 2) 
            tools.setTextColor(content, R.color.c_grey_1) 
        } 
    } 

}
