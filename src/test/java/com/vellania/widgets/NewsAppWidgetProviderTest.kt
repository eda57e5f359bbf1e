/*
 * Tests NewsAppWidgetProvider against a local StandInServer. Widgets are created through
 * Robolectric's shadow AppWidgetManager with a height in cells. The provider's onReceive is then
 * called directly with update or options-changed intents and a context whose WIDGET_API_URL
 * resolves to the server. `settle` drains the main looper until the widget's update job has no
 * running children, then returns the view the provider last set. The articles DataStore is emptied
 * before each test because it persists between tests, so the stored-headline tests start from a
 * known state.
 */
package com.vellania.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vellania.widgets.data.articlesDataStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewsAppWidgetProviderTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * Started anew for each test, so the URL the lazy context returns matches that test's port.
     */
    private lateinit var server: StandInServer

    // The provider reads WIDGET_API_URL through the context it is handed: this one answers the
    // stand-in server's free port.
    private val context by lazy {
        val base = app.resources
        // Wraps the application's assets and configuration so that every string except
        // WIDGET_API_URL resolves as usual.
        val resources = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.WIDGET_API_URL) server.url() + "widget/" else super.getString(id)
        }
        // Only getResources is overridden; every other call reaches the application context.
        object : ContextWrapper(app) {
            override fun getResources(): Resources = resources
        }
    }

    @Before
    fun setUp() {
        server = StandInServer.start()
        // The DataStore outlives a test: start with nothing stored.
        runBlocking { app.articlesDataStore.updateData { emptyList() } }
    }

    @After
    fun tearDown() = server.stop()

    private fun widget(cells: Int): Int {
        // The widget starts on the loading layout until an update replaces it.
        val id = shadowOf(manager).createWidget(NewsAppWidgetProvider::class.java, R.layout.loading_layout)
        manager.updateAppWidgetOptions(id, options(cells))
        return id
    }

    private fun options(cells: Int) = Bundle().apply {
        // The height gives 70 × cells − 40: 2 cells → 100, 3 → 170, 4 → 240. The width stays 250
        // throughout.
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 70 * cells - 40)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
    }

    private fun provider(id: Int) = shadowOf(manager).getAppWidgetProviderFor(id)

    private fun update(id: Int): View {
        // Calling onReceive directly, instead of broadcasting, is what lets the provider receive
        // the wrapped context.
        provider(id).onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return settle(id)
    }

    private fun resize(id: Int, cells: Int): View {
        manager.updateAppWidgetOptions(id, options(cells))
        // The options are set on the manager and also sent in the intent, so the provider sees the
        // new height whichever source it reads.
        provider(id).onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options(cells)))
        return settle(id)
    }

    /** Runs the main looper until the widget's update job is done, and returns the widget's view. */
    private fun settle(id: Int): View {
        // The provider keeps a coroutine scope per widget id; its Job is the parent of the running
        // update work.
        val job = UpdateScopeProvider.getCurrentScope(id)!!.coroutineContext[Job]!!
        val end = System.currentTimeMillis() + 10_000
        do {
            // The update posts work to the main looper, so the looper is drained on every pass;
            // the 10 ms sleep lets background fetches progress.
            shadowOf(Looper.getMainLooper()).idle()
            // No child jobs left means the update finished, so the view read next is final.
            if (job.children.none()) return shadowOf(manager).getViewFor(id)
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        // Reached after 10 s of real time with work still running.
        throw AssertionError("the update did not end")
    }

    /**
     * Fails with a NullPointerException when the view has no TextView with that id.
     */
    private fun View.title(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun `a widget shows as many headlines as its height holds`() {
        // Two cells hold a single headline, so title1 is absent.
        val small = update(widget(2))
        assertEquals("Les premières neiges attendues ce week-end en plaine", small.title(R.id.title0))
        assertNull(small.findViewById(R.id.title1))
        // the first image, as wide as the widget
        assertNull(small.findViewById<ImageView>(R.id.image0)!!.drawable)
        awaitRequest("/widget/images/wide.png")

        val medium = update(widget(3))
        // Three cells show three headlines: title2 exists and title3 does not.
        assertEquals("Un nouveau musée ouvre ses portes à Lyon", medium.title(R.id.title2))
        assertNull(medium.findViewById(R.id.title3))

        val tall = update(widget(4))
        assertEquals("Football : le match de ce soir reporté", tall.title(R.id.title3))
        awaitRequest("/widget/images/small.png")
        // the fourth headline has no image
        val mock = shadowOf(tall.findViewById<ImageView>(R.id.image3)!!.drawable).createdFromResId
        assertEquals(R.drawable.mock_image, mock)
        // The headline request carries the query device=android.
        assertEquals("device=android", server.requests("/widget/headlines")[0].query)
    }

    private fun awaitRequest(path: String) {
        val end = System.currentTimeMillis() + 10_000
        // Polls every 10 ms for up to 10 s, then asserts once more so a timeout fails with the
        // path in the message.
        while (server.requests(path).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue("$path was asked", server.requests(path).isNotEmpty())
    }

    @Test
    fun `a tap on a headline opens it in MainActivity`() {
        // content2 is the third headline's row; tapping it starts MainActivity with ACTION_VIEW on
        // that article's URL.
        update(widget(4)).findViewById<View>(R.id.content2)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.vellania.MainActivity", started.component!!.className)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://www.news.example/culture/nouveau-musee/"), started.data)
    }

    @Test
    fun `without enough headlines the widget offers a reload that asks for an update`() {
        // The file path is relative to the working directory and is the same data the server
        // returns for /widget/headlines.
        val headlines = JSONArray(File("stubs/server-data/widget/headlines").readText())
        val oneHeadline = JSONArray().put(headlines.get(0)).toString()
        // There are two ways to end up without enough headlines: a 500 with an empty body, and a
        // 200 with one headline for a widget four cells high.
        val reloads = listOf(500 to "", 200 to oneHeadline).map { (status, body) ->
            server.respond("/widget/headlines", status, body)
            // The store is emptied again so that the second case cannot show headlines stored by
            // the first.
            runBlocking { app.articlesDataStore.updateData { emptyList() } }
            val id = widget(4)
            id to update(id)
        }
        // each reload asks for an update of its own widget only
        for ((id, reload) in reloads) {
            assertNull(reload.findViewById(R.id.title0))
            reload.findViewById<View>(R.id.content)!!.performClick()
            val asked = shadowOf(app).broadcastIntents.last()
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, asked.action)
            assertEquals(NewsAppWidgetProvider::class.java.name, asked.component!!.className)
            assertEquals(listOf(id), asked.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())
        }
    }

    @Test
    fun `a resize shows the stored headlines again without asking the server`() {
        val id = widget(4)
        update(id)
        // From here any fetch would fail, so headlines shown after the resize can only come from
        // the store.
        server.respond("/widget/headlines", 500, "")
        val small = resize(id, 2)
        assertEquals("Les premières neiges attendues ce week-end en plaine", small.title(R.id.title0))
        assertNull(small.findViewById(R.id.title1))
        // The count stays at 1, the request made by the first update; the resize made none.
        assertEquals(1, server.requests("/widget/headlines").size)
    }

    @Test
    fun `a refresh that fails keeps the stored headlines`() {
        val id = widget(3)
        update(id)
        // The answers fail in different ways: a headline with no title, an image entry holding
        // only a width, and a body that is not JSON.
        val badAnswers = listOf(
            "[{\"publicationDate\": \"2026-12-17T08:00:00\", \"url\": \"https://www.news.example/a/\", \"images\": []}]",
            "[{\"title\": \"T\", \"publicationDate\": \"2026-12-17T08:00:00\", \"url\": \"https://www.news.example/a/\", \"images\": [{\"width\": 86}]}]",
            "not json"
        )
        for (answer in badAnswers) {
            server.respond("/widget/headlines", 200, answer)
            // After each failed refresh the third stored headline is still shown.
            assertEquals("Un nouveau musée ouvre ses portes à Lyon", update(id).title(R.id.title2))
        }
        // One successful request plus the three rejected ones.
        assertEquals(4, server.requests("/widget/headlines").size)
    }
}
