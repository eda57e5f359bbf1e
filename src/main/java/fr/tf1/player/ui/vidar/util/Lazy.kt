/*
 * Property delegate that runs its initializer on first read with the owner and property, then
 * caches the result. A private sentinel marks the unset state, so null results are cached too.
 */
package fr.tf1.player.ui.vidar.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A lazily evaluated property reference.  */
internal class Lazy<T, V>(initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    private var value: Any? = EMPTY
    private val initializer: (T, KProperty<*>) -> V = initializer

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    private object EMPTY
}
