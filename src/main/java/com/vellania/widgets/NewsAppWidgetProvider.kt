/*
 * Renders the news widgets. For each widget id it picks a layout from the widget's minimum height,
 * loads articles through a repository off the main thread, fills up to four title, image and click
 * slots, and pushes the views to AppWidgetManager. Each update runs in a fresh per-widget scope
 * from UpdateScopeProvider, so a newer update cancels the one still running. Glide images arrive
 * later and patch the published views. Too few articles swap in a reload layout.
 */
package com.vellania.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vellania.widgets.data.ArticlesInDataStoreDataSource
import com.vellania.widgets.data.ArticlesRemoteDataSource
import com.vellania.widgets.data.ArticlesRepository
import com.vellania.widgets.infra.RetrofitArticlesApiService
import com.vellania.widgets.infra.errors.UpdateInterruption
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsAppWidgetProvider : AppWidgetProvider() {

    private val TAG = "NewsAppWidgetProvider"
    private val updateJobProvider = UpdateScopeProvider

    override fun onAppWidgetOptionsChanged(
            context: Context?,
            appWidgetManager: AppWidgetManager?,
            appWidgetId: Int,
            newOptions: Bundle?
    ) {
        Log.d(TAG, "onAppWidgetOptionsChanged")
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Resizing re-renders without forcing a refresh, and the null arguments this override
        // allows skip the update.
        if (context != null && appWidgetManager != null) update(context, appWidgetManager, appWidgetId)
    }

    override fun onUpdate(
            context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        Log.d(TAG, "onUpdate")
        for (currentWidgetId in appWidgetIds) {
            update(context, appWidgetManager, currentWidgetId, true)
        }
    }

    private fun update(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                       refresh: Boolean = false) {
        Log.d(TAG, "[private] update (appWidgetId: $appWidgetId; refresh: $refresh) in progress")

        val widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Only the minimum height chooses the layout and the article count; the width only sizes
        // the first image.
        val targetHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val targetWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val cellsNumber = getCellsForSize(targetHeight)

        val views: RemoteViews = getRemoteViews(context, cellsNumber)
        // Getting a new scope cancels any earlier update for this widget, including its pending
        // image callbacks.
        val scope = updateJobProvider.getNewScope(appWidgetId)
        // Started lazily so the completion logger is attached before any work runs;
        // finalJob.start() begins it.
        val finalJob = scope.launch(start = CoroutineStart.LAZY) {
            // Only the construction and the fetch run on IO; the rest of the body resumes on the
            // scope's Main dispatcher.
            val articles = withContext(Dispatchers.IO) {
                val localDataSource = ArticlesInDataStoreDataSource(context)
                val remoteDataSource = ArticlesRemoteDataSource(
                        RetrofitArticlesApiService(context), ioDispatcher = Dispatchers.IO
                )
                val repository = ArticlesRepository(
                        articlesLocalDataSource = localDataSource,
                        articlesRemoteDataSource = remoteDataSource
                )
                repository.getLatestArticles(refresh)
            }
            val minRequiredArticle: Int = getMinRequiredArticle(cellsNumber)
            // The prepared views are never published here, because the reload layout replaces the
            // widget.
            if (articles.size < minRequiredArticle) {
                showReloadWidget(context, appWidgetId, appWidgetManager)
                return@launch
            }

            for (index in 0 until minRequiredArticle) {
                // Slot 0 asks getImage for the widget's minimum width and slots 1 to 3 for a fixed
                // 86; the first value is the target ImageView.
                val imageLayoutDefinition = when (index) {
                    0 -> R.id.image0 to targetWidth
                    1 -> R.id.image1 to 86
                    2 -> R.id.image2 to 86
                    else -> R.id.image3 to 86
                }
                val titleId = when (index) {
                    0 -> R.id.title0
                    1 -> R.id.title1
                    2 -> R.id.title2
                    else -> R.id.title3
                }
                val contentId = when (index) {
                    0 -> R.id.content0
                    1 -> R.id.content1
                    2 -> R.id.content2
                    else -> R.id.content3
                }
                val article = articles[index]
                // A null image shows the bundled mock_image; otherwise Glide loads asynchronously,
                // often after the views were already published below.
                article.picture.getImage(imageLayoutDefinition.second)?.let { image ->
                    Glide.with(context.applicationContext).asBitmap().load(image.url)
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap?>?
                                ) {
                                    // Going through the widget's scope means a bitmap arriving
                                    // after a newer update cancelled it is dropped, not drawn over
                                    // newer views.
                                    scope.launch {
                                        views.setImageViewBitmap(imageLayoutDefinition.first, resource)
                                        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                } ?: views.setImageViewResource(
                        imageLayoutDefinition.first, R.drawable.mock_image
                )
                views.setTextViewText(titleId, article.title)
                // A tap on the content area opens MainActivity, found by name, with the article's
                // deeplinkUrl as data.
                val intent = Intent(
                        context, Class.forName("com.vellania.MainActivity")
                ).apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(article.deeplinkUrl)
                }
                val openArticleIntent: PendingIntent = PendingIntent.getActivity(
                        context, 0, intent, PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(contentId, openArticleIntent)
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        // A null cause means success, and UpdateInterruption means a newer update for this widget
        // cancelled this one.
        finalJob.invokeOnCompletion {
            if (it == null) Log.d(
                    TAG,
                    "[private] update (appWidgetId: $appWidgetId; refresh: $refresh) successful"
            )
            else if (it is UpdateInterruption) Log.e(
                    TAG, "[private] update (appWidgetId: $appWidgetId; refresh: $refresh) interrupted"
            )
            else Log.e(
                    TAG,
                    "[private] update (appWidgetId: $appWidgetId; refresh: $refresh) failed", it
            )
        }
        finalJob.start()
    }

    private fun showReloadWidget(
            context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager
    ) {
        val intent = Intent(context, NewsAppWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }
        // The widget id as request code keeps each widget's PendingIntent distinct; a tap
        // rebroadcasts ACTION_APPWIDGET_UPDATE for that id, reaching onUpdate with refresh = true.
        val reloadIntent: PendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE
        )
        RemoteViews(context.packageName, R.layout.reload).apply {
            setOnClickPendingIntent(R.id.content, reloadIntent)
            appWidgetManager.updateAppWidget(appWidgetId, this)
        }
    }

    private fun getRemoteViews(context: Context, cellsNumber: Int): RemoteViews = when (cellsNumber) {
        2 -> RemoteViews(context.packageName, R.layout.small_layout)
        3 -> RemoteViews(context.packageName, R.layout.medium_layout)
        else -> RemoteViews(context.packageName, R.layout.tall_layout)
    }

    /**
     * n grows from 2 while 70n − 50 is below size, then drops by one. For size 150, 90 < 150 gives
     * 3 and 160 stops it, so the result is 2; 200 gives 3 and 300 gives 4. Sizes of 90 or less
     * give 1, which falls to the tall layout.
     */
    @Suppress("SameParameterValue")
    private fun getCellsForSize(size: Int): Int {
        val CELL_MIN_SIZE = 70
        val MAX_EMPTY_SPACE = 50
        var n = 2
        while (CELL_MIN_SIZE * n - MAX_EMPTY_SPACE < size) {
            ++n
        }
        return --n
    }

    /**
     * The count also bounds the slot loop, so it must not exceed the four slots.
     */
    private fun getMinRequiredArticle(cellsNumber: Int): Int = when (cellsNumber) {
        2 -> 1
        3 -> 3
        else -> 4
    }
}
