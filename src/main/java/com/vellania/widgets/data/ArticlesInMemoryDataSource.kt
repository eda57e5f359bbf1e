/*
 * Keeps the latest articles in process memory and replaces the whole list under a mutex on each
 * store.
 */
package com.vellania.widgets.data

import com.vellania.widgets.domain.Article
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ArticlesInMemoryDataSource : ArticlesLocalDataSource {
    private val latestArticlesMutex = Mutex()
    private var latestArticles = listOf<Article>()

    override fun getLatestArticles(): List<Article> = latestArticles

    override suspend fun storeArticles(articles: List<Article>) {
        latestArticlesMutex.withLock {
            // The default article is appended last, so after any store the list is never empty,
            // even when the fetched list is.
            latestArticles = articles + defaultArticle
        }
    }

}
