package com.vellania.widgets.data

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.vellania.widgets.domain.Article
import com.vellania.widgets.domain.Deeplink
import com.vellania.widgets.domain.Image
import com.vellania.widgets.domain.Picture
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.io.OutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

/**
 * Keeps the latest articles in articles.json (Context.articlesDataStore), so they outlive the process.
 */
class ArticlesInDataStoreDataSource(private val context: Context) : ArticlesLocalDataSource {

    /**
     * runBlocking waits on the calling thread until the read finishes; before anything is stored,
     * the store gives defaultValue, an empty list.
     */
    override fun getLatestArticles(): List<Article> = runBlocking {
        context.articlesDataStore.data.first()
    }

    override suspend fun storeArticles(articles: List<Article>) {
        // Like ArticlesInMemoryDataSource, so a stored list is never empty.
        context.articlesDataStore.updateData { articles + defaultArticle }
    }

    object ArticlesSerializer : Serializer<List<Article>> {
        override val defaultValue: List<Article> = emptyList()

        /**
         * JSON and date errors are rethrown as CorruptionException, the exception DataStore
         * expects from a serializer that cannot parse its data.
         */
        override suspend fun readFrom(input: InputStream): List<Article> = try {
            val array = JSONArray(input.readBytes().decodeToString())
            (0 until array.length()).map { index ->
                val article = array.getJSONObject(index)
                val pictures = article.getJSONArray("pictures")
                Article(
                    title = article.getString("title"),
                    publicationDate = LocalDateTime.parse(article.getString("publicationDate")),
                    deeplink = Deeplink.getUrl(article.getString("deeplink")),
                    picture = Picture(
                        pictures = (0 until pictures.length()).map {
                            val image = pictures.getJSONObject(it)
                            Image(url = image.getString("url"), width = image.getInt("width"))
                        },
                        copyright = article.getString("copyright")
                    )
                )
            }
        } catch (e: JSONException) {
            throw CorruptionException("Cannot read articles", e)
        } catch (e: DateTimeParseException) {
            throw CorruptionException("Cannot read articles", e)
        }

        override suspend fun writeTo(t: List<Article>, output: OutputStream) {
            val array = JSONArray()
            // The date is written with LocalDateTime.toString, the ISO form LocalDateTime.parse
            // reads back, and the deeplink as its url string, which readFrom turns back into a
            // Deeplink with Deeplink.getUrl.
            t.forEach { article ->
                array.put(
                    JSONObject()
                        .put("title", article.title)
                        .put("publicationDate", article.publicationDate.toString())
                        .put("deeplink", article.deeplinkUrl)
                        .put("copyright", article.picture.copyright)
                        .put("pictures", JSONArray(article.picture.pictures.map {
                            JSONObject().put("url", it.url).put("width", it.width)
                        }))
                )
            }
            // Written as UTF-8, matching decodeToString in readFrom.
            output.write(array.toString().encodeToByteArray())
        }
    }
}
