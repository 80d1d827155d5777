package com.team.agecalculator.page

import com.syvolor.common.listener.ActionPerformer

/**
 * Runs the wrapped dismiss action unchanged when performed.
 */
class ExportDismissPerformerOne(private val dismiss : ActionPerformer) : ActionPerformer{
    override fun perform() {
        dismiss.perform()
    }
}
