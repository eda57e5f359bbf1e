/*
 * Fetches the latest headlines with Retrofit and turns the JSON array in the response body into
 * ArticleApiModel values. A body that is not a JSON array, or any entry with a missing field, a
 * bad date or a bad image, fails the whole fetch with a parse error. Image urls are resolved
 * against the base URL, so relative ones become absolute.
 */
package com.vellania.widgets.infra

import android.content.Context
import com.vellania.widgets.R
import com.vellania.widgets.data.ArticlesApi
import com.vellania.widgets.domain.ArticleApiModel
import com.vellania.widgets.domain.Image
import com.vellania.widgets.domain.errors.ArticleApiModelParseError
import com.vellania.widgets.domain.errors.ImageApiModelParseError
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

/**
 * Reads the headlines from the API whose base URL is the WIDGET_API_URL string, for the deviceType.
 */
class RetrofitArticlesApiService(private val context: Context) : ArticlesApi {

    /**
     * toHttpUrl throws when the string resource is not a valid http or https URL, so a bad value
     * fails when the service is constructed.
     */
    private val baseUrl: HttpUrl = context.getString(R.string.WIDGET_API_URL).toHttpUrl()
    private val headlinesApi: RetrofitHeadlinesApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .build()
        .create(RetrofitHeadlinesApi::class.java)

    override suspend fun fetchLatestArticles(): List<ArticleApiModel> {
        // use closes the response body after reading it as a string; errors from the call itself
        // are not caught here and reach the caller.
        val body = headlinesApi.fetchLatestPages(context.getString(R.string.deviceType)).use { it.string() }
        val headlines = try {
            JSONArray(body)
        } catch (e: JSONException) {
            throw ArticleApiModelParseError()
        }
        // optJSONObject gives null for an entry that is not an object, and parseArticle turns that
        // null into a parse error.
        return (0 until headlines.length()).map { parseArticle(headlines.optJSONObject(it)) }
    }

    private fun parseArticle(headline: JSONObject?): ArticleApiModel = try {
        if (headline == null) throw ArticleApiModelParseError()
        val images = headline.getJSONArray("images")
        ArticleApiModel(
            title = headline.getString("title"),
            publicationDate = LocalDateTime.parse(headline.getString("publicationDate")),
            url = headline.getString("url"),
            images = (0 until images.length()).map { parseImage(images.optJSONObject(it)) },
            copyright = headline.optString("copyright")
        )
    } catch (e: JSONException) {
        throw ArticleApiModelParseError()
    } catch (e: DateTimeParseException) {
        throw ArticleApiModelParseError()
    }

    /**
     * An image url may be relative to the API's base URL.
     */
    private fun parseImage(image: JSONObject?): Image = try {
        if (image == null) throw ImageApiModelParseError()
        Image(
            url = baseUrl.resolve(image.getString("url"))?.toString() ?: throw ImageApiModelParseError(),
            width = image.getInt("width")
        )
    } catch (e: JSONException) {
        throw ImageApiModelParseError()
    }
}
