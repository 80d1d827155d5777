/*
 * Forwards perform to the wrapped ActionPerformer and adds nothing else.
 */
package com.team.agecalculator.page

import com.syvolor.common.listener.ActionPerformer

class ExportDismissPerformer(private val dismiss : ActionPerformer) : ActionPerformer{
    override fun perform() {
        dismiss.perform()
    }
}
