/*
 * Each time it is performed, it calls the activity's initOnlineSync with false.
 */
package com.team.agecalculator.page

import com.syvolor.common.listener.ActionPerformer

class InitOnlineSyncPerformer(private val activity : EventListActivity) : ActionPerformer{
    override fun perform() {
        activity.initOnlineSync(false)
    }
}
