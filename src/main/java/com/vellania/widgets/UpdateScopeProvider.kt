/*
 * Keeps one Main-dispatcher coroutine scope per widget id, so each new update cancels that
 * widget's previous one.
 */
package com.vellania.widgets

import com.vellania.widgets.infra.errors.UpdateInterruption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

object UpdateScopeProvider {
    private val scopeMap = mutableMapOf<Int, CoroutineScope>()

    fun getNewScope(appWidgetId: Int): CoroutineScope {
        scopeMap[appWidgetId]?.let {
            // UpdateInterruption lets the update's completion handler log it as interrupted.
            if ( it.isActive ) it.cancel(UpdateInterruption())
        }
        scopeMap[appWidgetId] = CoroutineScope(Job() + Dispatchers.Main)
        return scopeMap[appWidgetId]!!
    }

    fun getCurrentScope(appWidgetId: Int): CoroutineScope? {
        return scopeMap[appWidgetId]
    }
}
