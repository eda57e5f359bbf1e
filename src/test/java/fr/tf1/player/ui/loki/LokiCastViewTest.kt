/*
 * Checks the cast parts of LokiPlayerView against a StandInCastDevice. The top bar's cast button
 * opens the route chooser, a pick connects, and the button then opens ExpandedControlsActivity.
 * While casting, the seek bar and the play state follow the remote media client, and fullscreen
 * swaps the cast button for its call to action. Each test loads a VOD, waits on the main looper,
 * and only then sets the view as content, for the reason the first test gives. tearDown
 * disconnects the device, resets the view model, releases the player and resets the global
 * MediaRouter, in that order.
 */
package fr.tf1.player.ui.loki

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.mediarouter.media.MediaRouter
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.chromecast.ui.controller.dialog.CustomMediaRouteChooserDialogFragment
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControlsActivity
import fr.tf1.player.recordButtons
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.model.UISkinCastButtonState
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.ui.loki.widget.cast.CastViewImpl
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType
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
import standin.StandInCastDevice
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LokiCastViewTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var player: Player
    private lateinit var viewModel: UISkinViewModel
    private lateinit var view: LokiPlayerView
    private lateinit var device: StandInCastDevice

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        view = LokiPlayerView(activity)
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
        device = StandInCastDevice(activity, "TV")
    }

    @After
    fun tearDown() {
        device.disconnect()
        viewModel.reset()
        player.release()
        MediaRouter.resetGlobalRouter()
        stopPlayerStandIn(server)
    }

    /**
     * Searches the view tree depth first for the first CastViewImpl, and returns null if the tree
     * has none.
     */
    private fun find(root: View): CastViewImpl? =
        root as? CastViewImpl ?: (root as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    @Test
    fun `the top bar's cast button lists the device, picking it casts, then the button opens the expanded controls until the session ends`() {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(false)))
        // VodOption(false) here, and the wait is for media info, not for PLAYING.
        runMainLooperUntil(20_000, { "state ${player.content.state}" }) { player.content.mediaInfo != null }
        // Shown once the media is in, so that its first composition has the cast button: after an earlier
        // Compose test in this JVM, Compose's frame clock is that test's, and no recomposition comes.
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        // The chooser lists routes at once only past 300 ms of uptime, as on any device; the test's clock starts lower.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castView = find(view)!!
        castView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single(): clicking the cast button must show exactly one chooser fragment.
        val chooser = activity.supportFragmentManager.fragments.filterIsInstance<CustomMediaRouteChooserDialogFragment>().single()
        val list = chooser.dialog!!.findViewById<ListView>(androidx.mediarouter.R.id.mr_chooser_list)!!
        // Finds the adapter position of the route named TV, the device made in setUp. single fails
        // if that route is missing or listed twice.
        val tv = (0 until list.adapter.count).single { (list.adapter.getItem(it) as MediaRouter.RouteInfo).name == "TV" }
        // performItemClick needs a row view, so one is made from the adapter.
        list.performItemClick(list.adapter.getView(tv, null, list), tv, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // After the pick the player casts, the cast view is selected, and its content description
        // is mediarouter's connected string.
        assertEquals(PlayerState.CASTING, player.content.state)
        assertTrue(castView.isSelected)
        assertEquals(activity.getString(androidx.mediarouter.R.string.mr_cast_button_connected), castView.contentDescription)
        // While connected, a click opens the expanded controls instead of the chooser.
        castView.performClick()
        assertEquals(ExpandedControlsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Disconnecting clears the selection and sets the disconnected description.
        device.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(castView.isSelected)
        assertEquals(activity.getString(androidx.mediarouter.R.string.mr_cast_button_disconnected), castView.contentDescription)
    }

    @Test
    fun `while casting, the remote's position moves the seek bar and a pause on the remote shows the play button`() {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(true)))
        runMainLooperUntil(20_000, { "state ${player.content.state}" }) { player.content.state is PlayerState.PLAYING }
        activity.setContentView(view)
        val remote = device.connect().remoteMediaClient!!
        val seekBar = view.findViewById<View>(R.id.tf1_player_loki_control_view_portrait)!!.findViewById<SeekBar>(R.id.tf1_player_loki_seek_bar)!!
        // The remote position at connect time. The seek bar must pass it by 1000, which shows it
        // follows the remote clock.
        val start = remote.approximateStreamPosition

        runMainLooperUntil(20_000, { "seek bar ${seekBar.progress}, remote ${remote.approximateStreamPosition}" }) { seekBar.progress >= start + 1000 }
        assertTrue(viewModel.skinModel.isPlaying)
        // A pause issued on the remote client turns the skin model to not playing with no looper
        // run in between.
        remote.pause()
        assertFalse(viewModel.skinModel.isPlaying)
    }

    @Test
    fun `in fullscreen with a cast device there, the cast button gives way to its call to action, whose tooltip button is reported`() {
        // Started before the load, so every button report is captured; the test reads the latest
        // one from the end of the list.
        val buttons = view.recordButtons()
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(false)))
        runMainLooperUntil(20_000, { "state ${player.content.state}" }) { player.content.mediaInfo != null }
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // Outside fullscreen, with the device present, the plain cast button shows.
        assertEquals(UISkinCastButtonState.CAST_BUTTON, viewModel.skinModel.castButton)

        // Going fullscreen swaps the button for its call to action.
        view.onFullScreenButtonClicked()
        assertEquals(UISkinCastButtonState.CAST_CTA, viewModel.skinModel.castButton)
        // The Chromecast tooltip button of the landscape top controls is reported as
        // TOOLTIP_CTA_CHROMECAST_CLICK.
        view.findViewById<TopControlView>(R.id.tf1_player_loki_land_top_controls)!!.onTooltipButtonClicked(TooltipType.CHROMECAST)
        assertEquals(PlayerButton.TOOLTIP_CTA_CHROMECAST_CLICK, buttons.last())

        // While casting, the button is back: it opens the remote's controls.
        device.connect()
        assertEquals(UISkinCastButtonState.CAST_BUTTON, viewModel.skinModel.castButton)
    }
}
