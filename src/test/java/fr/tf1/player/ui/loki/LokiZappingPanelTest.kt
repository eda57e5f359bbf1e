/*
 * Drives the zapping panel of LokiPlayerView under Robolectric, starting from the live channel
 * L_TF1 already playing in fullscreen. setUp wires a player, the view, a UISkinViewModel and a
 * listener that counts discover-pass clicks, then loads the live and waits for PLAYING. tearDown
 * resets the view model before it releases the player and stops the server. openPanel clicks the
 * zapping button, checks that the shimmer placeholder shows first, then waits for the four channel
 * rows. The tests read those rows through the rows and column helpers, so they only see rows the
 * RecyclerView has laid out at that moment.
 */
package fr.tf1.player.ui.loki

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.recordButtons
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
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The zapping panel, opened by the zapping button of the player view on a live channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h960dp")
class LokiZappingPanelTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    /**
     * Button presses recorded by recordButtons from setUp on; the first test filters them down to
     * the zapping ones to check the order of the panel opening and the tab selections.
     */
    private lateinit var buttons: List<PlayerButton>
    /**
     * One Unit is added per onZappingErrorScreenDiscoverMaxClicked call, so the size of the list
     * is the number of discover clicks.
     */
    private val discoverClicks = mutableListOf<Unit>()

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        val activity = startPlayerActivity()
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        player.addListener(object : PlayerListener {
            override fun onZappingErrorScreenDiscoverMaxClicked() {
                discoverClicks.add(Unit)
            }
        })
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        // Recording starts before the panel is ever opened, so the open and the tab clicks made in
        // the tests land in buttons.
        buttons = view.recordButtons()
        view.setFullscreenHandler { _, _ -> }
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
        player.load(PlayerSource.LIVE("L_TF1", LiveOption()))
        // The channel must be playing before the panel opens, because the first row's in-progress
        // label marks the channel being played.
        runUntil { player.content.state is PlayerState.PLAYING }
        view.setFullscreen(true)
    }

    @After
    fun tearDown() {
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }

    /**
     * Runs the main looper for up to 20 s; if it times out, the message names the player state at
     * that point.
     */
    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(20_000, { "state ${player.content.state}" }, condition)

    /**
     * The !! throws when the id is not in the view tree, so a missing view fails the test at once
     * instead of returning null.
     */
    private fun <T : View> find(id: Int): T = view.findViewById(id)!!

    /**
     * Only the RecyclerView's attached children, that is, the rows laid out at this moment;
     * openPanel waits until there are four of them.
     */
    private val rows: List<View>
        get() = find<RecyclerView>(R.id.tf1_player_loki_channel_list).let { list -> (0 until list.childCount).map(list::getChildAt) }

    /**
     * Text of one TextView per row, in list order; on opening, the title column reads Le journal,
     * Le mag, LCI en direct, Recettes du monde.
     */
    private fun column(id: Int) = rows.map { it.findViewById<TextView>(id)!!.text.toString() }

    private fun openPanel() {
        view.onZappingButtonClicked()
        // The shimmer must already be shown right after the click, before the list has loaded.
        assertTrue(find<View>(R.id.tf1_player_loki_shimmer_container).isShown)
        // Waits both for the list to be shown and for exactly four rows to be laid out.
        runUntil { find<View>(R.id.tf1_player_loki_channel_list).isShown && rows.size == 4 }
    }

    @Test
    fun `the zapping button opens the panel with the channels, the playing one marked, and the tabs switch lists`() {
        assertTrue(viewModel.skinModel.zappingButton)
        openPanel()

        // The visible title is the program; the channel name is the content description, checked
        // next.
        assertEquals(listOf("Le journal", "Le mag", "LCI en direct", "Recettes du monde"), column(R.id.tf1_player_loki_zapping_item_channel_title))
        assertEquals(
            listOf("TF1", "TFX", "LCI", "Cuisine non-stop"),
            rows.map { it.findViewById<View>(R.id.tf1_player_loki_zapping_item_channel_title)!!.contentDescription.toString() }
        )
        // Only the first row, TF1, the channel being played, shows the in-progress label.
        assertEquals(
            listOf(true, false, false, false),
            rows.map { it.findViewById<View>(R.id.tf1_player_loki_zapping_in_progress_label)!!.isShown }
        )
        assertEquals("En cours de lecture", column(R.id.tf1_player_loki_zapping_in_progress_label)[0])
        // The LCI row's seek bar is full.
        assertEquals(100, rows[2].findViewById<SeekBar>(R.id.tf1_player_loki_zapping_item_seekbar)!!.progress)
        // Only the last channel shows the MAX image.
        assertEquals(listOf(false, false, false, true), rows.map { it.findViewById<View>(R.id.tf1_player_loki_zapping_max_image)!!.isShown })

        find<View>(R.id.tf1_player_loki_zapping_next).performClick()
        // Waits for the first title to change, since the tab reloads the list after the click.
        runUntil { column(R.id.tf1_player_loki_zapping_item_channel_title)[0] == "Météo" }
        assertEquals(listOf("Météo", "La série", "LCI en direct", "Desserts"), column(R.id.tf1_player_loki_zapping_item_channel_title))
        // On the next tab, the first row shows no seek bar.
        assertFalse(rows[0].findViewById<View>(R.id.tf1_player_loki_zapping_item_seekbar)!!.isShown)

        find<View>(R.id.tf1_player_loki_zapping_tonight).performClick()
        runUntil { column(R.id.tf1_player_loki_zapping_item_channel_title)[0] == "Le film" }
        assertEquals(listOf("Le film", "Le match", "LCI en direct", "Pâtisserie"), column(R.id.tf1_player_loki_zapping_item_channel_title))
        // Only the zapping buttons, in press order: the panel opening and then the two tab
        // selections.
        assertEquals(
            listOf(PlayerButton.ZAPPING_OPENED, PlayerButton.ZAPPING_SELECT_NEXT, PlayerButton.ZAPPING_SELECT_TONIGHT),
            buttons.filter { it.toString().contains("ZAPPING") }
        )
    }

    @Test
    fun `a click on another channel loads it, and a MAX-only channel without a pass gives the pass-only error screen`() {
        openPanel()
        // The second row is TFX.
        rows[1].performClick()

        // The click closes the panel at once and switches the source to L_TFX before any request
        // is checked.
        assertFalse(find<View>(R.id.tf1_player_loki_channel_list).isShown)
        assertEquals("L_TFX", (player.content.source as PlayerSource.LIVE).channel)
        // The load then asks the server for the media info of L_TFX.
        runUntil { server.requests("/player/mediainfo.player.example/mediainfocombo/L_TFX").isNotEmpty() }

        openPanel()
        // The fourth row is the channel shown with the MAX image; with no pass, loading it ends at
        // once in UNAUTHORIZED_ACCESS_ERROR.
        rows[3].performClick()

        assertEquals(PlayerState.ERROR(PlayerError.UNAUTHORIZED_ACCESS_ERROR), player.content.state)
        assertTrue(find<View>(R.id.tf1_player_loki_error_view).isShown)
        // The error view's discover button reaches onZappingErrorScreenDiscoverMaxClicked, which
        // is counted once in discoverClicks.
        view.onDiscoverPassButtonClicked()
        assertEquals(1, discoverClicks.size)
    }
}
