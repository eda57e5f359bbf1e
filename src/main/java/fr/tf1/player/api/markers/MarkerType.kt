/*
 * Each subclass is one boundary, in or out, of a marker kind, and converts its Int position into
 * the Long the base class keeps.
 */
package fr.tf1.player.api.markers

/**
 * A digital marker of the content, at its position in ms.
 */
sealed class MarkerType(val position: Long) {
    class IN_RESUME(position: Int) : MarkerType(position.toLong())
    class OUT_RESUME(position: Int) : MarkerType(position.toLong())
    class IN_GD(position: Int) : MarkerType(position.toLong())
    class OUT_GD(position: Int) : MarkerType(position.toLong())
    class IN_GF(position: Int) : MarkerType(position.toLong())
    class OUT_GF(position: Int) : MarkerType(position.toLong())
    class IN_AD(position: Int) : MarkerType(position.toLong())
    /**
     * OUT_AD alone defaults its position to 0, so it can be built without one.
     */
    class OUT_AD(position: Int = 0) : MarkerType(position.toLong())
}
