package fr.tf1.player.api.extensions

import android.util.Log

/**
 * The stack trace of this throwable as text, for the logs.
 */
fun Throwable.getStackTraceString(): String = Log.getStackTraceString(this)
