/*
 * An article for the widget; deeplinkUrl reads the url from its Deeplink each time.
 */
package com.vellania.widgets.domain

import java.time.LocalDateTime

data class Article(
    val title: String,
    val publicationDate: LocalDateTime,
    val deeplink: Deeplink,
    val picture: Picture
) {
    val deeplinkUrl: String get() = deeplink.url
}
