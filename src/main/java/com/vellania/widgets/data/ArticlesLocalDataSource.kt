package com.vellania.widgets.data

import com.vellania.widgets.domain.Article

interface ArticlesLocalDataSource {
    /**
     * Non-suspending read; an empty list means nothing is stored yet.
     */
    fun getLatestArticles(): List<Article>
    suspend fun storeArticles(articles: List<Article>)
}
