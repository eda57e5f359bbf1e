/*
 * Lets a view receive the width-to-height ratio it should keep.
 */
package fr.tf1.player.ui.vidar.widget.aspectratio

internal interface AspectRatioView {
    var aspectRatio: Float
}
