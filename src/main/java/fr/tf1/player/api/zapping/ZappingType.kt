/*
 * Three internal singleton slots, NOW, NEXT and TONIGHT, with positions 0, 1 and 2.
 */
package fr.tf1.player.api.zapping

sealed class ZappingType(val position: Int) {

    internal object NOW : ZappingType(0)

    internal object NEXT : ZappingType(1)

    internal object TONIGHT : ZappingType(2)
}
