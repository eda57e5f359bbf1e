/*
 * Fetches the newest articles on the injected dispatcher and maps each API model to a domain
 * Article with toArticle.
 */
package com.vellania.widgets.data

import com.vellania.widgets.domain.Article
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ArticlesRemoteDataSource(
    private val articlesApi: ArticlesApi,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun fetchLatestArticles(): List<Article> = withContext(ioDispatcher) {
        // API errors propagate to the caller.
        articlesApi.fetchLatestArticles().map { it.toArticle() }
    }
}
