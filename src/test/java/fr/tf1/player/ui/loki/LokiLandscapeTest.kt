/*
 * Drives a LokiPlayerView into landscape over a VOD that is ready or paused, then checks the
 * brightness bar, the lock and unlock buttons, the error screen and the accessibility traversal
 * order. setUp builds the player, the view on a ThemedReactContext over the activity, and the
 * UISkinViewModel, then loads the VOD, waits for it and presses fullscreen, so every test starts
 * from that landscape state. Compose content is read through the semantics tree of each
 * ComposeView's first child. Time on the main looper moves only through idle and runUntil.
 * tearDown turns accessibility off, resets the model and releases the player before stopping the
 * server.
 */
package fr.tf1.player.ui.loki

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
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
 * The landscape controls of a paused VOD, in a view built as BriroDexView builds it before React
 * Native has a current activity: on the root's context, which wraps the activity; and the error screen.
 */
@RunWith(RobolectricTestRunner::class)
class LokiLandscapeTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        // The view's context is a ThemedReactContext that only wraps the activity, so the controls
        // must reach the activity's window through that wrapper; the brightness test depends on
        // this.
        view = LokiPlayerView(ThemedReactContext(ReactApplicationContext(activity.application), activity))
        activity.setContentView(view)
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(false)))
        // The wait accepts READYTOPLAY or any PAUSED state, so setUp does not depend on which of
        // the two the load settles in.
        runUntil { player.content.state == PlayerState.READYTOPLAY || player.content.state is PlayerState.PAUSED }
        // Fullscreen is entered before idling, so the landscape controls are laid out by the time
        // a test looks them up.
        view.onFullScreenButtonClicked()
        idle()
    }

    @After
    fun tearDown() {
        // Undoes what the traversal test turns on before the model and player go away.
        accessibility(false)
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }

    /**
     * Polls the main looper for up to 20 000 ms; the message lambda reports the player's state and
     * the lock state if the wait fails.
     */
    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(20_000, { "state ${player.content.state}, locked ${viewModel.isControlsLocked}" }, condition)

    /**
     * Moves the main looper's clock 500 ms forward and runs every task due in that span, such as
     * layout and Compose frames.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * The !! makes a missing id fail the test at lookup, not at a later assertion.
     */
    private fun find(id: Int, root: View = view): View = root.findViewById(id)!!

    /**
     * A Compose host holds its composition as child 0, cast to ViewRootForTest to reach its
     * SemanticsOwner; passing true asks for the merged tree, so a button's text and its click
     * action sit on one node.
     */
    private fun nodes(composeView: Int, root: View = view): List<SemanticsNode> =
        ((find(composeView, root) as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true)

    /**
     * Switches both accessibility and touch exploration through the shadow of the activity's
     * AccessibilityManager; the traversal test shows the view reads this state.
     */
    private fun accessibility(on: Boolean) = shadowOf(activity.getSystemService(AccessibilityManager::class.java)).run {
        setEnabled(on)
        setTouchExplorationEnabled(on)
    }

    @Test
    fun `the brightness bar sets the brightness of the activity's window`() {
        // Calls the SetProgress action on the first node that has one, as a screen reader's
        // adjustment would, with 0.3 as the level.
        nodes(R.id.tf1_player_loki_compose_brightness_bar)
            .first { SemanticsActions.SetProgress in it.config }
            .config[SemanticsActions.SetProgress].action!!(0.3f)

        // The value lands unchanged in the window's screenBrightness, and once the action returns
        // the model is no longer seeking.
        assertEquals(0.3f, activity.window.attributes.screenBrightness)
        assertFalse(viewModel.isSeekingBrightness)
    }

    @Test
    fun `lock hides the controls and unlock restores them`() {
        val controls = listOf(R.id.tf1_player_loki_land_top_controls, R.id.tf1_player_loki_compose_brightness_bar)
        // Both controls must be shown before locking, so the none check after the lock has a
        // meaning.
        assertTrue(controls.all { find(it).isShown })

        view.onLockButtonClicked()
        assertTrue(controls.none { find(it).isShown })

        view.onUnlockButtonClicked()
        assertTrue(controls.all { find(it).isShown })
    }

    @Test
    fun `a player error shows its message on the error screen, whose button retries`() {
        // Path at which the server records media info requests for watID 00000000; the count of
        // requests before and after the click shows whether the retry reached the server.
        val path = "/player/mediainfo.player.example/mediainfocombo/00000000"
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("00000000")), VodOption(true)))
        // This source is loaded and the test waits for ERROR, so the error screen has a message to
        // show.
        runUntil { player.content.state is PlayerState.ERROR }
        // A view shown over the player in error: its first composition has the error (after an earlier
        // Compose test in this JVM, no recomposition comes without Compose's test rule).
        val shown = LokiPlayerView(activity).apply { setUiSkinViewModel(viewModel) }
        activity.setContentView(shown)
        idle()

        // The merged nodes of the error view come in order: the container, with no Text, then the
        // message, then the button label.
        val texts = nodes(R.id.tf1_player_loki_portrait_error_view, shown).map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        // The message must be the exact errorMessage of the player's current ERROR state.
        assertEquals(listOf(null, (player.content.state as PlayerState.ERROR).error.errorMessage, "RÉESSAYER"), texts)
        // Requests counted before the click; the wait below passes only when the retry adds one.
        val requests = server.requests(path).size
        // The last node is the retry button, and its OnClick action is called directly.
        nodes(R.id.tf1_player_loki_portrait_error_view, shown).last().config[SemanticsActions.OnClick].action!!()
        runUntil { server.requests(path).size > requests }
    }

    @Test
    fun `with accessibility on, the landscape controls are read in their order`() {
        val top = find(R.id.tf1_player_loki_top_accessibility_container)
        // With accessibility off, the top container has no traversal link.
        assertEquals(View.NO_ID, top.accessibilityTraversalBefore)

        accessibility(true)
        // The links are checked after a layout pass, so requestLayout and idle let the view set
        // them with accessibility on.
        top.requestLayout()
        idle()

        // Read order: top container, then brightness bar, then central controls.
        assertEquals(R.id.tf1_player_loki_compose_brightness_bar, top.accessibilityTraversalBefore)
        assertEquals(R.id.tf1_player_loki_land_central_controls, find(R.id.tf1_player_loki_compose_brightness_bar).accessibilityTraversalBefore)
    }
}
