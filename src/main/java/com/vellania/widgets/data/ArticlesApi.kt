/*
 * Declares the suspending remote call that returns the newest articles as API models.
 */
package com.vellania.widgets.data

import com.vellania.widgets.domain.ArticleApiModel

interface ArticlesApi {
    suspend fun fetchLatestArticles(): List<ArticleApiModel>
}
