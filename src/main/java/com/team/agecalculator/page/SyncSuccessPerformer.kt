/*
 * Each time it is performed, it calls the activity's onSuccessOfSync.
 */
package com.team.agecalculator.page

import com.syvolor.common.listener.ActionPerformer

class SyncSuccessPerformer(private val activity: EventListActivity) : ActionPerformer{
    override fun perform() {
        activity.onSuccessOfSync()
    }
}
