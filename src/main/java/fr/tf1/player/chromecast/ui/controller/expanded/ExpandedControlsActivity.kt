/*
 * Customizes the Cast framework's expanded controller screen with two layouts. The on-demand
 * layout shows the seek bar, 10-second rewind and forward buttons, a stop-cast button and the
 * play/pause toggle. The live layout hides those and turns the play/pause toggle into a stop-cast
 * button. onCreate marks the controller OPENED and the session STARTED in ExpandedControllerUtils,
 * registers a session listener and a media status callback, reads the initial stream type and
 * builds the layout. The callback rebuilds the layout whenever the stream type changes. Back, home
 * and onDestroy write the CLOSED state, and onDestroy unregisters both listeners.
 */
package fr.tf1.player.chromecast.ui.controller.expanded

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Display
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.R

internal class ExpandedControlsActivity : ExpandedControllerActivity() {
    /**
     * Last known stream type. Null means unknown, and updateSkin treats it like on-demand.
     * onStatusUpdated compares against it so that the layout is rebuilt only on a change.
     */
    private var streamType: Int? = null

    // The default 16/9 ratio
    private val aspectRatio = 1.7777778f

    /**
     * Added to the session manager in onCreate and removed in onDestroy.
     */
    private val sessionManagerListener: ExpandedSessionManagerListener = ExpandedSessionManagerListener()
    private val expandedRemoteMediaClientCallback = ExpandedRemoteMediaClientCallback()
    /**
     * Stays null when there was no session or client at creation; then no callback is registered
     * and onStatusUpdated never runs for this activity.
     */
    private var callbackMediaClient: RemoteMediaClient? = null

    /**
     * Only started and failed or ended events write castSessionState; the starting, ending and
     * resuming callbacks leave it unchanged.
     */
    inner class ExpandedSessionManagerListener : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.STARTED
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.ENDED
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.ENDED
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.STARTED
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.ENDED
        }

        /**
         * A suspension counts as ENDED; a later onSessionResumed sets STARTED again.
         */
        override fun onSessionSuspended(session: CastSession, reason: Int) {
            ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.ENDED
        }
    }

    inner class ExpandedRemoteMediaClientCallback: RemoteMediaClient.Callback() {

        /**
         * Re-reads the session from ChromecastManager rather than using the client it was
         * registered on. A missing session, client or media info gives null.
         */
        override fun onStatusUpdated() {
            val castSession: CastSession? = ChromecastManager.getCastSession()
            val remoteMediaClient: RemoteMediaClient? = castSession?.remoteMediaClient
            val mediaInfo: MediaInfo? = remoteMediaClient?.mediaInfo

            val streamType: Int? = when {
                castSession == null -> null
                remoteMediaClient == null -> null
                mediaInfo == null -> null
                else -> mediaInfo.streamType
            }

            // Rebuild only on a change, because showVodControls rebinds every button. For example,
            // going from STREAM_TYPE_LIVE to an on-demand type switches to the VOD layout, and
            // repeated updates with the same type do nothing.
            if (this@ExpandedControlsActivity.streamType != streamType) {
                this@ExpandedControlsActivity.streamType = streamType
                updateSkin()
            }
        }
    }

    @Suppress("ObjectLiteralToLambda")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Save the session finished state
        ExpandedControllerUtils.expandedControllerState = ExpandedControllerState.OPENED
        // Set to STARTED unconditionally at creation, before the listener has reported anything.
        ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.STARTED

        ChromecastManager.getSessionManager()?.addSessionManagerListener(
            sessionManagerListener, CastSession::class.java)

        val castSession: CastSession? = ChromecastManager.getCastSession()
        val remoteMediaClient: RemoteMediaClient? = castSession?.remoteMediaClient

        // ChromecastManager's own stream type takes precedence over the receiver's media info. If
        // both are null, the on-demand layout is used.
        this.streamType = ChromecastManager.getStreamType() ?: remoteMediaClient?.mediaInfo?.streamType

        // The callback goes on the client present at creation, and onDestroy unregisters it from
        // that client, even if the session has ended or changed since.
        remoteMediaClient?.registerCallback(expandedRemoteMediaClientCallback)
        callbackMediaClient = remoteMediaClient

        // Must run after streamType is set, since updateSkin picks the layout from it.
        updateSkin()
        updateNavigationButton()
        updateCoverBackground()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.tf1_player_vidar_menu_expanded_controller, menu)
        // Binds the cast route button to media_route_menu_item, so the inflated menu must contain
        // that id.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }

    override fun onBackPressed() {
        // Close the controller
        ExpandedControllerUtils.expandedControllerState = ExpandedControllerState.CLOSED(true)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            // The toolbar home button closes the same way as back, then the parent handles the
            // navigation.
            ExpandedControllerUtils.expandedControllerState = ExpandedControllerState.CLOSED(true)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {

        // Only overwrite if still OPENED, so a CLOSED(true) set by back or home is kept. Otherwise
        // the close flag comes from whether the media finished.
        if(ExpandedControllerUtils.expandedControllerState is ExpandedControllerState.OPENED) {
            // in case onBackPressed not called
            ExpandedControllerUtils.expandedControllerState = ExpandedControllerState.CLOSED(ChromecastManager.isMediaFinished())
        }

        ChromecastManager.getSessionManager()?.removeSessionManagerListener(
            sessionManagerListener, CastSession::class.java)

        callbackMediaClient?.unregisterCallback(expandedRemoteMediaClientCallback)

        super.onDestroy()
    }

    /**
     * Uses the controller's button slots: 0 is stop cast, 1 is rewind and 2 is forward.
     * Backgrounds are cleared in both layouts so the slots match.
     */
    private fun hideVodControls() {
        val forwardButton: ImageView = getButtonImageViewAt(2)
        val replayButton: ImageView = getButtonImageViewAt(1)
        val stopCastButton: ImageView = getButtonImageViewAt(0)
        replayButton.setBackgroundColor(Color.TRANSPARENT)
        forwardButton.setBackgroundColor(Color.TRANSPARENT)

        val startTextView: TextView = findViewById(R.id.start_text)
        val castSeekBar: CastSeekBar = findViewById(R.id.cast_seek_bar)

        stopCastButton.visibility = View.GONE
        startTextView.visibility = View.GONE
        castSeekBar.visibility = View.GONE
        replayButton.visibility = View.GONE
        forwardButton.visibility = View.GONE
    }

    /**
     * Runs on every switch to the on-demand layout, restoring visibility, icons, the seek bindings
     * and the stop-cast click, then binds the play/pause toggle again after the live layout
     * changed it.
     */
    private fun showVodControls() {
        val forwardButton: ImageView = getButtonImageViewAt(2)
        val replayButton: ImageView = getButtonImageViewAt(1)
        val stopCastButton: ImageView = getButtonImageViewAt(0)
        replayButton.setBackgroundColor(Color.TRANSPARENT)
        forwardButton.setBackgroundColor(Color.TRANSPARENT)

        val startTextView: TextView = findViewById(R.id.start_text)
        val castSeekBar: CastSeekBar = findViewById(R.id.cast_seek_bar)

        replayButton.visibility = View.VISIBLE
        forwardButton.visibility = View.VISIBLE

        replayButton.setImageResource(R.drawable.tf1_player_ic_minus_10)
        forwardButton.setImageResource(R.drawable.tf1_player_ic_plus_10)

        // 10000 ms is 10 seconds, matching the minus-10 and plus-10 icons set just above.
        uiMediaController.bindViewToRewind(replayButton, 10000L)
        uiMediaController.bindViewToForward(forwardButton, 10000L)

        startTextView.visibility = View.VISIBLE
        castSeekBar.visibility = View.VISIBLE
        stopCastButton.visibility = View.VISIBLE
        stopCastButton.setImageResource(R.drawable.tf1_player_ic_stop_cast)
        stopCastButton.setBackgroundColor(Color.TRANSPARENT)
        stopCastButton.setOnClickListener {
            // force stop cast session
            ChromecastManager.forceStopCast()
        }

        updatePlayPauseButton()
    }

    /**
     * Sizes the cover to a 16:9 box across the window. For example, a width of 1080 px gives 1080
     * / 1.7777778 ≈ 607.5, stored as 607 px high. If there is no default display, size stays 0 and
     * the height is 0.
     */
    private fun updateCoverBackground() {
        val defaultDisplay: Display? = windowManager.defaultDisplay
        val size: Point = Point()

        @Suppress("DEPRECATION")
        if (defaultDisplay != null) {
            defaultDisplay.getSize(size)
        }

        val windowWidth: Int = size.x

        val imageView: ImageView = findViewById(R.id.background_image_view)

        val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
        // Copies the current params into RelativeLayout params, so the image's parent must be a
        // RelativeLayout for them to apply.
        val relativeLayoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(layoutParams)

        relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
        relativeLayoutParams.height = (windowWidth.div(aspectRatio)).toInt()

        val margin: Int = resources.getDimensionPixelSize(R.dimen.tf1_player_margin_12)
        val controlToolBarHeight: Int = resources.getDimensionPixelSize(R.dimen.cast_expanded_controller_control_toolbar_min_height)

        // Leaves room above the cover for the control toolbar's height plus the standard margin.
        relativeLayoutParams.topMargin = controlToolBarHeight + margin
        relativeLayoutParams.bottomMargin = margin
        relativeLayoutParams.marginStart = margin
        relativeLayoutParams.marginEnd = margin

        imageView.layoutParams = relativeLayoutParams
        imageView.background = ContextCompat.getDrawable(this, R.drawable.tf1_player_expanded_controller_cover_frame)
        // Clips the image to the outline of the frame drawable set just above.
        imageView.clipToOutline = true
    }

    private fun updateNavigationButton() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundResource(R.color.tf1_player_expanded_controller_toolbar_background)
        // Replaces the default toolbar background and the up-navigation icon.
        toolbar.setNavigationIcon(R.drawable.tf1_player_ic_nav_expand)
    }

    private fun updatePlayPauseButton() {
        val playDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.tf1_player_ic_play)
        val pauseDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.tf1_player_ic_pause)
        val stopDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.tf1_player_ic_stop_cast)

        // Binding happens only when both the play and pause drawables load; the stop drawable may
        // be null.
        if (playDrawable != null && pauseDrawable != null) {
            val playPauseToggle: ImageView = findViewById(R.id.button_play_pause_toggle)

            uiMediaController.bindImageViewToPlayPauseToggle(
                playPauseToggle,
                playDrawable,
                pauseDrawable,
                stopDrawable,
                null,
                false)
        }
    }

    private fun updateSkin() {
        // Any type other than live, including null, gets the on-demand layout.
        if (streamType == null || streamType != MediaInfo.STREAM_TYPE_LIVE) {
            showVodControls()
        } else {
            hideVodControls()
            // In the live layout, the toggle shows the stop-cast icon and its click stops the cast
            // session instead of pausing.
            val playPauseToggleButton: ImageButton = findViewById(R.id.button_play_pause_toggle)
            playPauseToggleButton.setImageResource(R.drawable.tf1_player_ic_stop_cast)
            playPauseToggleButton.setOnClickListener {
                // force stop cast session
                ChromecastManager.forceStopCast()
            }
        }
    }
}
