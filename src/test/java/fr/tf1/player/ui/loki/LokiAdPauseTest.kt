/*
 * Drives a VOD with ads enabled through the player and a LokiPlayerView bound by a
 * UISkinViewModel. The ad server answers with one pause slot whose image URL each test picks.
 * setUp waits for the remote conf, builds the advertising plugins, creates the player, and records
 * ad errors and ad pause clicks. tearDown resets the view model before releasing the player. The
 * tests cover the image shown on pause and hidden on play, a click reaching the listeners and
 * opening the click URL, and a failing image being reported with no ad pause shown.
 */
package fr.tf1.player.ui.loki

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import fr.tf1.player.advertisingplugin.ads.api.AdvertisingPluginFactory
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.api.util.AdvertError
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.ui.loki.widget.adpause.AdPauseViewImpl
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The ad pause of a VOD, through the player and the loki view as the host joins them (the FreeWheel
 * stand-in's answer has only a pause slot, whose image the stand-in server serves).
 */
@RunWith(RobolectricTestRunner::class)
class LokiAdPauseTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    private val adErrors = mutableListOf<AdvertError>()
    private var adPauseClicks = 0
    /**
     * Server paths for the ad request and for the pause image; the https URLs given in answer()
     * are served under them.
     */
    private val adServer = "/player/ads.player.example/ad/g/1"
    private val image = "/player/ads.player.example/pause/1.png"

    /**
     * The slot's creativeId, 501, is what a loading error reports, and its clickUrl is what a
     * click opens.
     */
    private fun answer(imageUrl: String) = server.respond(adServer, 200, """{"slots": [{"customId": "pause_1",
        "timePositionClass": "PAUSE_MIDROLL", "ads": [{"creativeId": 501, "mediaUrl": "$imageUrl", "clickUrl": "https://www.player.example/"}]}]}""")

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        // The remote conf fetch must be done before the player is created.
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        val feature = Feature().apply { advertFeature = AdvertFeature(isAdvertEnabled = true) }
        val plugins = PluginSet().apply { advertisingPlugins = AdvertisingPluginFactory.createAdPlugins() }
        player = PlayerFactory.create(PlayerConfiguration(feature, plugins), activity)
        player.addListener(object : PlayerListener {
            override fun onPlayerAdError(error: AdvertError) {
                adErrors.add(error)
            }

            override fun onAdPauseClicked() {
                adPauseClicks++
            }
        })
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
    }

    @After
    fun tearDown() {
        // The view model is reset before the player it was built on is released.
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }

    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "state ${player.content.state}, item ${player.content.currentItem}" }, condition)

    /** Plays the VOD and pauses it once its ad pause image is in (till then a pause shows none). */
    private fun playVodAndPause() {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589700")), VodOption(true)))
        // Waits for the image request as well as for PLAYING, since a pause before the image is
        // fetched shows no ad pause.
        runUntil { player.content.state is PlayerState.PLAYING && server.requests(image).isNotEmpty() }
        // Pauses, and if the current item is not ADPAUSE yet, plays again and retries on the next
        // loop. The test therefore ends paused on the ad pause item.
        runUntil {
            player.pause()
            (player.content.currentItem is PlayerItem.ADPAUSE).also { if (!it) player.play() }
        }
    }

    /**
     * The !! fails at once if the layout lacks the ad pause view. The image lookup stays nullable
     * so callers can poll it.
     */
    private val adPauseView get() = view.findViewById<AdPauseViewImpl>(R.id.tf1_player_loki_ad_pause_view)!!

    private val adPauseImage get() = view.findViewById<ImageView>(R.id.tf1_player_loki_ad_imageview)

    @Test
    fun `pause shows the ad pause image, play hides it`() {
        answer("https://ads.player.example/pause/1.png")
        playVodAndPause()

        // The image loads asynchronously, so this waits until the ImageView holds a drawable.
        runUntil { adPauseImage?.drawable != null }
        assertTrue(adPauseView.isShown)

        // Play hides the view at once, clears adPauseItem and puts the VOD back as the current
        // item.
        player.play()
        assertFalse(adPauseView.isShown)
        assertNull(player.content.adPauseItem)
        assertTrue(player.content.currentItem is PlayerItem.VOD)
        assertEquals(emptyList<AdvertError>(), adErrors)
    }

    @Test
    fun `a click on the ad pause reaches the player's listeners and opens its link`() {
        answer("https://ads.player.example/pause/1.png")
        playVodAndPause()
        runUntil { adPauseImage?.drawable != null }

        // One click both notifies the listeners once and starts an ACTION_VIEW on the slot's
        // clickUrl, which is read back from the shadow activity.
        adPauseImage!!.performClick()

        assertEquals(1, adPauseClicks)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.player.example/", opened.dataString)
    }

    @Test
    fun `an ad pause image that can't be had is reported, and pause shows no ad pause`() {
        answer("https://ads.player.example/pause/missing.png")
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589700")), VodOption(true)))
        // Waits for the error and for a PLAYING or ENDED state, since playback may already be over
        // when the error arrives.
        runUntil { adErrors.isNotEmpty() && player.content.state.let { it is PlayerState.PLAYING || it == PlayerState.ENDED } }
        // The error carries the answer's creativeId as a string.
        assertEquals(listOf<AdvertError>(AdvertError.ADPAUSE_LOADING_ERROR("501")), adErrors)

        // With no image, pause leaves the current item unchanged and the view hidden.
        player.pause()
        assertFalse(player.content.currentItem is PlayerItem.ADPAUSE)
        assertFalse(adPauseView.isShown)
    }
}
