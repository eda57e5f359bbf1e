/*
 * Serves articles from the local source, and first refreshes from the remote source when asked to
 * or when nothing is stored. Fresh articles are stored and then read back, so callers always get
 * the local copy. Failures other than interruptions keep the previous list.
 */
package com.vellania.widgets.data

import android.util.Log
import com.vellania.widgets.domain.Article
import com.vellania.widgets.infra.errors.UpdateInterruption

class ArticlesRepository(
    private val articlesLocalDataSource: ArticlesLocalDataSource,
    private val articlesRemoteDataSource: ArticlesRemoteDataSource,
) {

    suspend fun getLatestArticles(refresh: Boolean = false): List<Article> {
        // With ArticlesInMemoryDataSource, the list is empty only before the first successful
        // store.
        if (refresh || articlesLocalDataSource.getLatestArticles().isEmpty()) {
            try {
                val freshArticles = articlesRemoteDataSource.fetchLatestArticles()
                articlesLocalDataSource.storeArticles(freshArticles)
            } catch (e: Throwable) {
                if (e is UpdateInterruption) {
                    // Interruptions are not logged; they end this update
                    throw e
                } else {
                    Log.e("ArticlesRepository", "Error while getting latest articles", e)
                }
            }
        }
        // After a failed fetch this returns the earlier list, which may be empty.
        return articlesLocalDataSource.getLatestArticles()
    }
}
