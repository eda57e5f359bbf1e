package com.vellania.widgets.domain

import java.time.LocalDateTime

/**
 * One headline as the API gives it.
 */
data class ArticleApiModel(
    val title: String,
    val publicationDate: LocalDateTime,
    val url: String,
    val images: List<Image>,
    val copyright: String
) {
    /**
     * Every image is kept unfiltered; Picture.getImage picks among them by width.
     */
    fun toArticle(): Article = Article(
        title = title,
        publicationDate = publicationDate,
        deeplink = Deeplink.getUrl(url),
        picture = Picture(pictures = images, copyright = copyright)
    )
}
