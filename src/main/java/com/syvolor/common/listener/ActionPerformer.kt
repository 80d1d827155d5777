package com.syvolor.common.listener

/**
 * A single deferred action, run by whoever holds it (popups, handlers, file and sync steps).
 */
interface ActionPerformer {
    fun perform()
}
