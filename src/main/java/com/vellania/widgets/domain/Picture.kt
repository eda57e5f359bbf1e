package com.vellania.widgets.domain

data class Image(val url: String, val width: Int)

/**
 * The same picture in several widths.
 */
data class Picture(val pictures: List<Image>, val copyright: String) {

    /**
     * The narrowest image at least as wide as asked, else the widest; null when there is none.
     */
    fun getImage(width: Int): Image? =
        pictures.filter { it.width >= width }.minByOrNull { it.width } ?: pictures.maxByOrNull { it.width }
}
