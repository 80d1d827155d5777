/*
 * ItemTouchHelper callback for rows of EventListAdapter. The selection, draw and clear hooks all
 * pass only the holder's fore view to the default UI util, so only that view moves during a swipe.
 * A finished swipe goes to the listener with its direction and the holder's
 * bindingAdapterPosition. Every holder must be an EventListAdapter.MyViewHolder, or the casts
 * throw ClassCastException.
 */
package com.team.agecalculator.adp

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemTouchHelper(dragDirs: Int, swipeDirs: Int, private val listener: RecyclerItemTouchHelperListener): ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Receives each completed swipe together with the position it happened at.
     */
    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int): Unit
    } 


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The holder is null when a selection ends, so the cast only runs for an actual holder.
        viewHolder?.let {
            val fore = (it as EventListAdapter.MyViewHolder).fore 
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(fore) 
        } 
    } 

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as EventListAdapter.MyViewHolder).fore 
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive) 
    } 

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val foregroundView = (viewHolder as EventListAdapter.MyViewHolder).fore 
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView) 
    } 

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as EventListAdapter.MyViewHolder).fore 
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive) 
    } 

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return true 
    } 

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the item is no longer bound
        // to the adapter.
        listener.onSwiped(viewHolder, direction, viewHolder.bindingAdapterPosition) 
    } 

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return super.convertToAbsoluteDirection(flags, layoutDirection) 
    } 


}
