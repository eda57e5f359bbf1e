/*
 * Defines the local article store contract, a DataStore that persists article lists to a JSON
 * file, and the fallback article. The DataStore reads and writes through the serializer held by
 * ArticlesInDataStoreDataSource. When the file cannot be parsed, its content is replaced with an
 * empty list.
 */
@file:JvmName("ArticlesLocalDataSourceKt")

package com.vellania.widgets.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStore
import com.vellania.widgets.domain.Article
import com.vellania.widgets.domain.Deeplink
import com.vellania.widgets.domain.Picture
import java.time.LocalDateTime

interface ArticlesLocalDataSource {
    fun getLatestArticles(): List<Article>
    suspend fun storeArticles(articles: List<Article>)
}

/**
 * The top-level delegate gives one DataStore per process for this file, which DataStore requires.
 */
val Context.articlesDataStore: DataStore<List<Article>> by dataStore(
    fileName = "articles.json",
    serializer = ArticlesInDataStoreDataSource.ArticlesSerializer,
    corruptionHandler = cleanTheDBOnCorruption()
)

/**
 * Resetting to an empty list lets reads continue after corruption instead of failing.
 */
private fun cleanTheDBOnCorruption(): ReplaceFileCorruptionHandler<List<Article>> =
    ReplaceFileCorruptionHandler { emptyList() }

private const val DEFAULT_ARTICLE_TITLE = "Retrouvez toute l’info pour vous"
private const val DEFAULT_ARTICLE_COPYRIGHT = "NewsCo"
private const val DEFAULT_ARTICLE_PATH = "https://www.news.example/jt-perso/presentation/"

internal val defaultArticle = Article(
    title = DEFAULT_ARTICLE_TITLE,
    publicationDate = LocalDateTime.MIN,
    deeplink = Deeplink.getUrl(DEFAULT_ARTICLE_PATH),
    picture = Picture(pictures = listOf(), copyright = DEFAULT_ARTICLE_COPYRIGHT)
)
