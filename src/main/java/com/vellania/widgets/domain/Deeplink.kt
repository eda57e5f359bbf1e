package com.vellania.widgets.domain

/**
 * Where a tap on an article leads; MainActivity receives the url as the intent's data.
 */
data class Deeplink(val url: String) {
    companion object {
        fun getUrl(url: String): Deeplink = Deeplink(url)
    }
}
