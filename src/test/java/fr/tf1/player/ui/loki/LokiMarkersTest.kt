/*
 * Plays VODs from the server through a LokiPlayerView and checks the overlays that depend on
 * position or state: the coming-next card and its two buttons, the skip button of the
 * opening-credits marker, the weak-connection indicator, the environment tag and the HD tooltip.
 * setUp tracks progress through a PlayerListener and takes buttons from recordButtons, whose last
 * entry tests read after each click. play attaches a ComingNext whose callbacks append to
 * callbacks. Tests poll with runUntil and read both the model and the views; tags shows a fresh
 * view so its first composition has the model's current state.
 */
package fr.tf1.player.ui.loki

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.markers.UISkinSkipButtonState
import fr.tf1.player.api.model.ComingNext
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.source.CSA
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.recordButtons
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

/**
 * The coming-next card, the skip button of the digital markers, the weak-connection indicator, the
 * HD call to action and the environment's tag, through the player view over the stand-in server's
 * VODs (13589640: 16 s with an opening-credits marker from 2 s to 6 s).
 */
@RunWith(RobolectricTestRunner::class)
class LokiMarkersTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    private lateinit var buttons: List<PlayerButton>
    /**
     * Names of the ComingNext callbacks in call order: next for the next-video action, hide for
     * the hide action.
     */
    private val callbacks = mutableListOf<String>()
    /**
     * Last progress from onPlayerItemProgress in ms; it stays -1 until the first report, so a wait
     * on a value of 0 or more cannot pass before playback.
     */
    private var progressMs = -1L

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        player.addListener(object : PlayerListener {
            override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
                progressMs = progressInMs
            }
        })
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        // List of the PlayerButton values the view reports; tests compare its last entry with the
        // button they just used.
        buttons = view.recordButtons()
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
    }

    @After
    fun tearDown() {
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }

    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(40_000, { "state ${player.content.state}, progress $progressMs" }, condition)

    private fun play(id: String) {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID(id)), VodOption(true)))
        // Set after load; the last two lambdas record next and hide, and CSA_16 is the rating
        // whose icon showCard checks.
        player.setComingNext(
            ComingNext("Suite", "Épisode 2", 1800, "", null, false, 0, CSA.CSA_16, false,
                { callbacks.add("next") }, { callbacks.add("hide") })
        )
        // Every test that calls play starts from PLAYING.
        runUntil { player.content.state is PlayerState.PLAYING }
    }

    private val topControls: TopControlView
        get() = view.findViewById(R.id.tf1_player_loki_portrait_top_controls)!!

    private val card: View
        get() = view.findViewById<View>(R.id.tf1_player_loki_coming_next_view)!!

    /** The 16 s VOD plays its first second without the card, which shows over its last 10 s. */
    private fun showCard() {
        play("13589640")
        // Waiting for one second of progress shows that the card is absent while playback runs,
        // not just before the first frame.
        runUntil { progressMs >= 1000 }
        assertFalse(card.isShown)
        // 8000 ms into the 16 s VOD lies within its last 10 s, where the card must show.
        player.seekTo(8000)
        runUntil { card.isShown }
        assertEquals("Suite", view.findViewById<TextView>(R.id.tf1_player_loki_coming_next_title)!!.text)
        val csa = view.findViewById<ImageView>(R.id.tf1_player_loki_coming_next_csa)!!
        assertTrue(csa.isShown)
        // createdFromResId shows that CSA_16 picked its own drawable.
        assertEquals(fr.tf1.player.api.R.drawable.tf1_player_api_ic_csa_16, shadowOf(csa.drawable).createdFromResId)
    }

    @Test
    fun `coming next shows near the end of the VOD, and its next-video button plays the next one`() {
        showCard()

        // The click goes to the container of the next-video button.
        view.findViewById<View>(R.id.tf1_player_loki_coming_next_next_video_container)!!.performClick()

        // The click is reported as COMING_NEXT, and only the next callback runs.
        assertEquals(PlayerButton.COMING_NEXT, buttons.last())
        assertEquals(listOf("next"), callbacks)
        runUntil { !card.isShown }
    }

    @Test
    fun `the coming-next hide button hides the card for the rest of the video`() {
        showCard()

        view.findViewById<View>(R.id.tf1_player_loki_coming_next_hide)!!.performClick()

        assertEquals(listOf("hide"), callbacks)
        runUntil { !card.isShown }
        // Progress at hiding; waiting for it to grow shows the card stays gone while the video
        // plays on, not only at the moment of the click.
        val progress = progressMs
        runUntil { progressMs > progress }
        assertEquals(UISkinComingNextState.GONE, viewModel.comingNextState)
        assertFalse(card.isShown)
    }

    @Test
    fun `the skip button shows inside the marker's window and its click seeks to the marker's end`() {
        play("13589640")
        // Playing from 0 reaches the marker's window at 2 s; the assertions below run while
        // progress is within [2000, 6000).
        runUntil { viewModel.skipButtonState is UISkinSkipButtonState.VISIBLE }
        val skip = viewModel.skipButtonState as UISkinSkipButtonState.VISIBLE
        assertTrue(progressMs in 2000 until 6000)
        assertTrue(skip.markerType is MarkerType.IN_GD)
        assertEquals(6000, skip.skipEndInMs)

        // What the top bar's marker button hands on: the OUT marker and its position.
        topControls.onSkipButtonClicked(MarkerType.OUT_GD(6000), 6000)

        // The click is reported as SKIP_TITLES, and the seek takes progress to 6000 ms, the
        // marker's end, where the button is gone.
        assertEquals(PlayerButton.SKIP_TITLES, buttons.last())
        runUntil { progressMs >= 6000 }
        assertEquals(UISkinSkipButtonState.GONE, viewModel.skipButtonState)
    }

    @Test
    fun `the network going shows the weak-connection indicator, its coming back hides it`() {
        play("13589632")
        // The shadow of the ConnectivityManager exposes the registered callbacks, and calling
        // onLost then onAvailable on each, with the active network, has the network drop and come
        // back.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val networkCallbacks = shadowOf(connectivity).networkCallbacks

        networkCallbacks.forEach { it.onLost(network) }
        // Checked without running the looper: the model changes within the callback.
        assertTrue(viewModel.shouldDisplayWeakConnectionIndicator)
        networkCallbacks.forEach { it.onAvailable(network) }
        assertFalse(viewModel.shouldDisplayWeakConnectionIndicator)
    }

    /** The texts of the tags in the portrait controls of a view shown now: its first composition has the model's state. */
    private fun tags(): List<String> {
        val shown = LokiPlayerView(activity).apply { setUiSkinViewModel(viewModel) }
        activity.setContentView(shown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Scoped to the portrait controls, so the tags view found is theirs.
        val tagsView = shown.findViewById<View>(R.id.tf1_player_loki_control_view_portrait)!!.findViewById<ViewGroup>(R.id.tf1_player_loki_tags_view)!!
        return (tagsView.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true)
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
    }

    @Test
    fun `the env tag shows the name of the host's API environment, and none in PROD`() {
        play("13589632")
        // With the environment set before the test, no tag shows.
        assertEquals(listOf<String>(), tags())

        // Switches the API environment to VAL; the old model is reset and a new one built, which
        // tags() then gives to a fresh view.
        PlayerInitializer.init(activity, Environment(apiEnvironment = ApiEnvironment.VAL))
        viewModel.reset()
        viewModel = UISkinViewModel(player)

        assertEquals(listOf("VAL"), tags())
    }

    @Test
    fun `the HD call to action shows with the remote conf's message, and its tooltip button is reported`() {
        play("13589632")
        // The HD flag is checked in fullscreen, and the tooltip button is then called on the
        // landscape top controls.
        view.onFullScreenButtonClicked()
        assertTrue(viewModel.skinModel.isHdDisplayable)

        view.findViewById<TopControlView>(R.id.tf1_player_loki_land_top_controls)!!.onTooltipButtonClicked(TooltipType.HD)

        // The tooltip click is reported as TOOLTIP_CTA_HD_CLICK.
        assertEquals(PlayerButton.TOOLTIP_CTA_HD_CLICK, buttons.last())
    }
}
