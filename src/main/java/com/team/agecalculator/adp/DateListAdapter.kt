/*
 * Adapter that shows a caller-owned list of ListModel rows. Each row's l_extra layout is wrapped
 * in an ExtraViewBox; txt1 gets the month name and txt3 gets the day name. The adapter holds the
 * list by reference and never notifies on its own, so a caller that changes the list must notify
 * the adapter.
 */
package com.team.agecalculator.adp

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.common.attrs.Tools
import com.team.agecalculator.R
import com.team.agecalculator.model.ListModel
import com.team.agecalculator.views.ExtraViewBox

class DateListAdapter(context: AppCompatActivity, private val list: ArrayList<ListModel>): RecyclerView.Adapter<DateListAdapter.MyViewHolder>() {
    private val tools = Tools()
    private var inflater = tools.getInflater(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(tools.inflateView(inflater, R.layout.l_extra, parent)) 
    } 

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list.get(position) 

        holder.box.txt1.setText(model.monthName) 
        holder.box.txt3.setText(model.dayName) 
    } 

    override fun getItemCount(): Int {
        return list.size 
    } 

    override fun getItemId(position: Int): Long {
        return position.toLong() 
    } 

    inner class MyViewHolder(private val item: View): RecyclerView.ViewHolder(item) {
        /**
         * The cast requires the root of l_extra to be a LinearLayout; otherwise creating a holder
         * throws ClassCastException.
         */
        val box: ExtraViewBox = ExtraViewBox(item as LinearLayout, tools) 


    } 

}
