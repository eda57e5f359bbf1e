/*
 * Embeds a video player as a React Native native view and relays its callbacks to JavaScript.
 * setSource builds the Player once an activity exists and loads a live or on-demand stream from
 * the props map. Player, ad and UI callbacks arrive through the listener interfaces implemented
 * here and become WritableMaps that sendEvent emits on this view's id, most of them first enriched
 * with duration, progress and video id. Full screen moves the player view into a
 * FullScreenDialogFragment and back, and requests made in the background wait until host resume.
 * releasePlayer detaches every listener and releases the player.
 */
package com.brirodex

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WindowFocusChangeListener
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

import fr.tf1.player.advertisingplugin.ads.api.AdvertisingPluginFactory
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.environment.HostApp
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.feature.AdvertServer
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.FullscreenFeature
import fr.tf1.player.api.feature.StartPositionCallback
import fr.tf1.player.api.feature.UIControlsFeature
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.ComingNext
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerGesture
import fr.tf1.player.api.skin.PlayerOrientation
import fr.tf1.player.api.skin.PlayerRemote
import fr.tf1.player.api.skin.UiEventListener
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.LokiPlayerView
import fr.tf1.player.ui.loki.LokiPlayerViewListener
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer

import java.util.Locale

import kotlin.math.floor

/**
 * Registered for React lifecycle, window focus, player, player view and UI events; all these
 * callbacks share the state fields below.
 */
class BriroDexView(
  context: ThemedReactContext
) : FrameLayout(context), LifecycleEventListener, WindowFocusChangeListener, PlayerListener,
  LokiPlayerViewListener, UiEventListener {

  private var reactContext: ThemedReactContext = context
  /**
   * The activity's requested orientation, captured in initPlayer before the player exists. It is
   * restored when leaving full screen, with portrait as the fallback when it is null.
   */
  private var appOrientation: Int? = null
  /**
   * Last state from onPlayerStateChanged; setIsActive reads it so that a video that has ENDED is
   * not restarted.
   */
  private var currentPlayerState: PlayerState = PlayerState.IDLE
  /**
   * Cleared in onHostPause and set in onHostResume, both only while active. While it is false,
   * onFullScreenAsked stores requests instead of acting on them.
   */
  private var isAppInForeground: Boolean = true
  /**
   * Set by initPlayerView when no activity was available, and initPlayer then forces full screen
   * and auto-rotation off. It must stay declared above playerView: Kotlin runs property
   * initializers in order, so declaring it below would reset it to false after initPlayerView set
   * it.
   */
  private var initializedWithContextInsteadOfActivity: Boolean = false
  private var playerView: LokiPlayerView = initPlayerView()
  /**
   * Mirrors the last setIsActive value; play/pause and the host pause/resume handling depend on
   * it.
   */
  private var isActive: Boolean = false
  /**
   * Set when an ad spot pauses with reason AUTO, so that the next BUFFERING(LOADING) can be
   * reported as a resume of that spot.
   */
  private var isAdPaused: Boolean = false
  /**
   * Last full-screen request received in the background, with its orientation in
   * newOrientationInBackground; onHostResume replays it only when both are non-null.
   */
  private var isFullScreenAskedInBackground: Boolean? = null
  private var isInFullScreen: Boolean = false
  private var newOrientationInBackground: Int? = null
  private var player: Player? = null
  private var uiSkinViewModel: UISkinViewModel? = null
  private var fullScreenDialogFragment: FullScreenDialogFragment? = null
  /**
   * Ad slot whose start was reported. Its end event is sent when the next VOD or LIVE item begins,
   * and then it is cleared.
   */
  private var currentAdvertSlotItem: AdvertSlotItem? = null

  /**
   * Each constant's name is passed verbatim as the event name in sendEvent, so renaming a constant
   * renames the event JavaScript receives.
   */
  enum class CallbackProps {
    onVideoFinish,
    onPlayerItemProgress,
    onPlayerStateChanged,
    onThresholdReached,
    onOrientationChanged,
    onControlPress,
    onPlayerMuteChanged,
    onPlayerMediaInfoChanged,
    onPlayerJwtTokenExpired,
    onAdSlotStart,
    onAdSlotEnd,
    onAdSpotPlay,
    onAdSpotPause,
    onAdSpotResume
  }

  /**
   * Runs after the property initializers above it, so playerView already exists when listeners are
   * attached. The view itself is not added to this layout here; onPlayerStateChanged adds it.
   */
  init {
    setPlayerViewListeners()
    setFullScreenDialogFragment()
    addLifecycleEventListeners()
  }

  /**
   * The view fills its parent and prefers the current activity as its context. Without an activity
   * it falls back to the React context and records that in
   * initializedWithContextInsteadOfActivity.
   */
  private fun initPlayerView(): LokiPlayerView {
    val layoutParamsView = LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )

    val currentActivity = reactContext.currentActivity

    // If we don't have an activity attached to react native,
    // we will init Lokiplayer with the react context instead of the activity
    val localLokiPlayerView = if (currentActivity == null) {
      initializedWithContextInsteadOfActivity = true
      LokiPlayerView(reactContext)
    } else {
      LokiPlayerView(currentActivity)
    }

    localLokiPlayerView.layoutParams = layoutParamsView

    return localLokiPlayerView
  }

  private fun setPlayerViewListeners() {
    playerView.addListener(this)
    playerView.addUiEventListener(this)
    // Full-screen requests from the player UI go through onFullScreenAsked, which handles
    // background deferral and moving the view.
    playerView.setFullscreenHandler { isFullScreenAsked, newOrientation ->
      onFullScreenAsked(isFullScreenAsked, newOrientation)
    }
  }

  private fun setFullScreenDialogFragment() {
    fullScreenDialogFragment = FullScreenDialogFragment().apply {
      // Consumes only a back-key release while in full screen, and then leaves full screen in
      // portrait. Any other key, or back outside full screen, returns false so that default
      // handling applies.
      setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
          && isInFullScreen) {
          onFullScreenAsked(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
          true
        } else {
          false
        }
      }
    }
  }

  @SuppressLint("RestrictedApi")
  fun setSource(source: ReadableMap) {
    val currentActivity = reactContext.currentActivity

    if (this.player == null && currentActivity != null) {
      this.player = initPlayer(reactContext, source, currentActivity)
      // startMuted flips the mute state with toggleMute. The resulting state is then reported
      // through onPlayerMuteChanged so JavaScript starts in sync.
      val startMuted = source.getBoolean("startMuted")
      if (startMuted) {
        this.player?.toggleMute()
      }
      this.player?.let { onPlayerMuteChanged(it.isMuted()) }
    }

    // Each string segment becomes an ad parameter with value "Y" for all ad servers, and
    // filterIsInstance drops non-string entries. For ["a","b"] that gives two params, plus one
    // more for adId when it is present.
    val segments = source.getArray("segments");
    val adOptionalData = mutableListOf<AdParam>();
    if (segments != null) {
      adOptionalData.addAll(segments.toArrayList().filterIsInstance<String>().map { value: String ->
        AdParam(value, "Y", AdvertServer.ALL);
      })
    }

    val adId = source.getString("adId");
    if(adId != null) {
        adOptionalData.add(AdParam("_fw_did_google_advertising_id", adId, AdvertServer.ALL));
    }

    player?.setAdExtraParams(adOptionalData.toList());
    player?.addListener(this)

    val currentPlayer = player
    // The skin view model is built once, from the first player, and handed to the player view.
    if(uiSkinViewModel == null && currentPlayer != null) {
        val skinViewModel = UISkinViewModel(currentPlayer)
        uiSkinViewModel = skinViewModel
        playerView.setUiSkinViewModel(skinViewModel);
    }

    // Without a videoId nothing is loaded, although the ad params above were already applied.
    val videoId = source.getString("videoId") ?: return

    val autoplay = source.getBoolean("autoplay")

    // Any id containing "L_" is treated as a live channel and loaded with LiveOption, which
    // carries liveTimeShift as a Long. Every other id loads as VOD from a watID video source.
    if (videoId.contains("L_")) {
      val liveTimeshift = source.getInt("liveTimeShift").toLong()
      val options = LiveOption(
        autoplay,
        null,
        null,
        null,
        liveTimeshift
      )
      PlayerSource.LIVE(videoId, options).let { player?.load(it) }
    } else {
      val options = VodOption(autoplay);
      // A positive startAtSecond is truncated to whole seconds before it is converted to ms. For
      // example, 12.7 gives 12 * 1000 = 12000 ms, and that value is returned for every item index
      // the callback is asked about.
      val startAtSecond = source.getDouble("startAtSecond")
      if (startAtSecond > 0) {
          options.startPositionCallback = object : StartPositionCallback {
              override fun startAt(index: Int): Long {
                  return startAtSecond.toLong() * 1000L;
              }
          }
      }
      val mediaSource = MediaSource(null, null, null, null, VideoSource.watID(videoId));
      PlayerSource.VOD(mediaSource, options).let { player?.load(it) }
    }

    // The coming-next card is set after the load, and only when buildPlayerComingNext produces a
    // value.
    val comingNextVideo = source.getMap("comingNextVideo")
    if (comingNextVideo != null) {
      val comingNext = buildPlayerComingNext(comingNextVideo)
      if (comingNext != null) {
        player?.setComingNext(comingNext)
      }
    }
  }

  /**
   * Returns null unless title, description and thumbnail are present and the duration is positive.
   * Duration is read in milliseconds and passed in whole seconds, so 95500 becomes 95. A missing
   * or null duration counts as 0.0 and yields null, and any exception while reading also yields
   * null.
   */
  private fun buildPlayerComingNext(comingNextVideo: ReadableMap): ComingNext? {
    return try {
      val title = comingNextVideo.getString("title")
      val description = comingNextVideo.getString("description")
      val thumbnailUrl = comingNextVideo.getString("thumbnail")
      val durationMillis =
          if (comingNextVideo.hasKey("duration") && !comingNextVideo.isNull("duration")) {
              comingNextVideo.getDouble("duration")
          } else {
              0.0
          }

      if (title != null && description != null && thumbnailUrl != null && durationMillis > 0) {
        ComingNext(title, description,
            (durationMillis / 1000).toLong(), thumbnailUrl, null, false, 0, null, false, {}, {})
      } else {
        null
      }
    } catch (e: Exception) {
      null
    }
  }

  @SuppressLint("RestrictedApi")
  fun setSticky(sticky: Boolean) {
    pauseAd()
    uiSkinViewModel?.toggleControls(true)
    playerView.videoView.setZOrderMediaOverlay(sticky);
    val currentAdSurface = playerView.adView.getChildAt(playerView.adView.childCount - 1)
    (currentAdSurface as? SurfaceView)?.setZOrderMediaOverlay(sticky);
    playAd()
  }

  /**
   * Acts only when the value changes. Activating resumes playback with reason AUTO unless the
   * content has ENDED; deactivating pauses with reason AUTO.
   */
  fun setIsActive(isActive: Boolean) {
    if (this.isActive != isActive) {
      this.isActive = isActive
      if (this.currentPlayerState == PlayerState.ENDED && isActive) {
        return;
      } else if (isActive) {
        this.player?.play(PlayPauseReason.AUTO);
      } else {
        this.player?.pause(PlayPauseReason.AUTO);
      }
    }
  }

    /*
   * Overrides of ViewGroup methods
   */
    override fun requestLayout() {
    // Each layout request also queues forceViewLayout, so that children changed natively between
    // passes get measured and placed.
    super.requestLayout();
    // Push a measure and layout pass manually after each layout request.
    post(forceViewLayout);
  }

  /**
   * Re-measures using the current measured width and height as EXACTLY specs, then lays out at the
   * current bounds. When the view is detached, it logs and skips.
   */
  private val forceViewLayout = Runnable {
    if (!isAttachedToWindow) {
      Log.e("BriroDexView", "forceViewLayout skipped because not attached to a window.");
      return@Runnable;
    }
    measure(
      MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
    );
    layout(left, top, right, bottom);
  }


  /*
  * Listeners
  */

  private fun onFullScreenAsked(isFullScreenAsked: Boolean, newOrientation: Int) {
    // In the background the request is only stored for onHostResume. A request that matches the
    // current mode is ignored, so repeated or replayed requests do nothing.
    if (!isAppInForeground) {
      isFullScreenAskedInBackground = isFullScreenAsked
      newOrientationInBackground = newOrientation
      return
    } else if (isInFullScreen == isFullScreenAsked) {
        return;
    }

    // The mode flag is set before the view moves, so the dialog's back-key handler and
    // releasePlayer see the new mode.
    isInFullScreen = isFullScreenAsked

    // Entering full screen always unmutes the player.
    if (isFullScreenAsked) {
      unMutePLayer()
    }
    uiSkinViewModel?.toggleControls(true);

    // Any exception while moving the view releases the player. For example, a null activity, or
    // one that is not an AppCompatActivity, makes the cast throw.
    try {
      if (isFullScreenAsked) {
        // Entering: the view is hidden and handed to the dialog, and the dialog is shown. The view
        // is then detached from this layout and the requested orientation applied, after which the
        // view is shown and any ad resumed.
        pauseAd()
        playerView.visibility = View.GONE;
        fullScreenDialogFragment?.setPlayerView(playerView);
        fullScreenDialogFragment?.show(
          (reactContext.currentActivity as AppCompatActivity).supportFragmentManager, "FullScreenDialog");
        (playerView.parent as? ViewGroup)?.removeView(playerView);
        changeDeviceOrientation(newOrientation)
        playerView.visibility = View.VISIBLE;
        playAd();
      } else {
        // Exiting: the system bars are shown again and the view is hidden before it leaves the
        // dialog.
        pauseAd()
        showSystemBars();
        playerView.visibility = View.GONE;
        changeDeviceOrientation(newOrientation)

        // Requested right after newOrientation, the orientation saved in initPlayer (or portrait)
        // is the one that finally holds.
        reactContext.currentActivity?.requestedOrientation = appOrientation ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        (playerView.parent as ViewGroup).removeView(playerView);
        playerView.layoutParams = LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The view is re-added at index 0 of this layout after 50 ms on the main looper, then made
        // visible and any ad resumed. The dialog is dismissed straight away, before that delay
        // runs.
        Handler(Looper.getMainLooper()).postDelayed(
          {
            this.addView(
              playerView,
              0,
              LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            );
            playerView.visibility = View.VISIBLE;
            playAd();
          },
          50
        );
        fullScreenDialogFragment?.dismiss();
      }
    } catch (e: Exception) {
      releasePlayer();
    }
  }

  /**
   * Forwards window focus changes to the player.
   */
  override fun onWindowFocusChange(hasFocus: Boolean) {
    player?.onFocusChanged(hasFocus)
  }

  override fun onPlayerNewContentStartLoading(content: PlayerContent) {
    super.onPlayerNewContentStartLoading(content)
    // Forces a redraw of the player view as new content starts loading.
    playerView.invalidate()
  }

  override fun onPlayerStateChanged(content: PlayerContent) {
    super.onPlayerStateChanged(content)
    // The state is stored first so that setIsActive and the checks below use it.
    currentPlayerState = content.state
    // The player view is attached once the player is ready, or in any state whose name contains
    // ERROR. It is attached only if it has no parent yet, so it is added once and is not pulled
    // out of the full-screen dialog.
    if (currentPlayerState == PlayerState.READYTOPLAY ||
      currentPlayerState.toString().contains("ERROR")) {
      if (playerView.parent == null) {
        addView(playerView, 0, playerView.layoutParams);
      }
    }

    // An AUTO pause during an ad spot is reported as onAdSpotPause and flagged.
    if (currentPlayerState == PlayerState.PAUSED(PlayPauseReason.AUTO)) {
        when (val currentItem = content.currentItem) {
            is PlayerItem.ADSPOT -> {
                sendAdSpotEvent(currentItem.adSpotItem, CallbackProps.onAdSpotPause)
                isAdPaused = true;
            }
            else -> {
              // nothing to do
            }
        }
    }

    // After such a pause, the next loading buffer counts as a resume: onAdSpotResume is sent if an
    // ad spot is still current, and the flag is cleared either way.
    if (currentPlayerState == PlayerState.BUFFERING(BufferingReason.LOADING) && isAdPaused) {
      when (val currentItem = content.currentItem) {
        is PlayerItem.ADSPOT -> {
          sendAdSpotEvent(currentItem.adSpotItem, CallbackProps.onAdSpotResume)

        }
        else -> {
          // nothing to do
        }
      }
      isAdPaused = false;
    }

    // ENDED sends onVideoFinish carrying only duration, progress and videoId.
    if (currentPlayerState == PlayerState.ENDED) {
      val videoFinishEventData = Arguments.createMap()

      sendEventWithProgressAndDuration(CallbackProps.onVideoFinish, videoFinishEventData)
    }

    // Only a PLAYING state with reason CONTENT_START is reported. Live non-ad content is sent as
    // LIVE_PLAYING with liveData; everything else, ads included, is sent as VIDEO_PLAYING.
    if (currentPlayerState == PlayerState.PLAYING(PlayPauseReason.CONTENT_START)) {
      val playerStateChangePlayingEventData = Arguments.createMap()

      if (content.isLive && !content.isAd) {
        playerStateChangePlayingEventData.putString("state", "LIVE_PLAYING")
        addLiveEventInfo(playerStateChangePlayingEventData)
      } else {
        playerStateChangePlayingEventData.putString("state", "VIDEO_PLAYING")
      }

      sendEventWithProgressAndDuration(
        CallbackProps.onPlayerStateChanged,
        playerStateChangePlayingEventData
      )
    }
  }

  /**
   * Copies each present field under content.mediaInfo?.nielsen into the event under its own key.
   * Absent fields are left out, and the event is sent even when the map is empty.
   */
  override fun onPlayerMediaInfoChanged(content: PlayerContent) {
    super.onPlayerMediaInfoChanged(content)
    val mediaInfoEventData = Arguments.createMap();

    content.mediaInfo?.nielsen?.type?.let { mediaInfoEventData.putString("type", it) };
    content.mediaInfo?.nielsen?.assetId?.let { mediaInfoEventData.putInt("assetId", it) };
    content.mediaInfo?.nielsen?.program?.let { mediaInfoEventData.putString("program", it) };
    content.mediaInfo?.nielsen?.title?.let { mediaInfoEventData.putString("title", it) };
    content.mediaInfo?.nielsen?.channel?.let { mediaInfoEventData.putString("channelName", it) };
    content.mediaInfo?.nielsen?.length?.let { mediaInfoEventData.putInt("length", it) };
    content.mediaInfo?.nielsen?.isLive?.let { mediaInfoEventData.putString("isLiveStn", it) };
    content.mediaInfo?.nielsen?.climd?.let { mediaInfoEventData.putString("cliMd", it) };
    content.mediaInfo?.nielsen?.clich?.let { mediaInfoEventData.putInt("cliCh", it) };
    content.mediaInfo?.nielsen?.clicn?.let { mediaInfoEventData.putInt("cliCn", it) };
    content.mediaInfo?.nielsen?.p3?.let { mediaInfoEventData.putString("p3", it) };
    content.mediaInfo?.nielsen?.p4?.let { mediaInfoEventData.putString("p4", it) };
    content.mediaInfo?.nielsen?.p5?.let { mediaInfoEventData.putString("p5", it) };


    sendEvent(CallbackProps.onPlayerMediaInfoChanged,mediaInfoEventData)
  }

  /**
   * Builds the liveData sub-map from the player's current content, setting each key only when its
   * source value is non-null. Duration goes from ms to floored seconds and is stored as a Double
   * string, so 3601500 gives "3601.0". Any media type other than "live" is reported as "replay".
   */
  private fun addLiveEventInfo(eventData: WritableMap) {
    val streamSenseParamsMap = Arguments.createMap();

    val contentTitle = player?.content?.mediaInfo?.content?.title
    val contentMetadataBroadcaster = player?.content?.mediaInfo?.media?.channel
    val contentEmId = player?.content?.mediaInfo?.content?.emId
    val mediametrieEstateS2 =
        player?.content?.mediaInfo?.mediametrie?.chapters?.firstOrNull()?.estatS2
    val mediametrieDisplayVolubilis = player?.content?.mediaInfo?.media?.type
    val durationInSeconds = player?.content?.mediaInfo?.media?.duration?.div(1000.0)?.let { floor(it) }

    if (contentTitle != null) {
        streamSenseParamsMap.putString("content_video_videoName", contentTitle)
    }
    if (contentMetadataBroadcaster != null) {
        streamSenseParamsMap.putString("program_broadcastingChannel", contentMetadataBroadcaster)
    }
    if (contentEmId != null) {
        streamSenseParamsMap.putString("content_video_videoEmNumber", contentEmId)
    }
    if (mediametrieEstateS2 != null) {
        streamSenseParamsMap.putString("program_programName", mediametrieEstateS2)
    }
    if (durationInSeconds != null) {
        streamSenseParamsMap.putString("content_video_duration", durationInSeconds.toString())
    }
    if (mediametrieDisplayVolubilis != null) {
      val liveType = if (mediametrieDisplayVolubilis != "live") "replay" else "live"
      streamSenseParamsMap.putString("content_video_videoType", liveType)
    }

    eventData.putMap("liveData", streamSenseParamsMap)
  }

  /**
   * Sends progress both in ms and in whole seconds by integer division, so 65432 ms gives 65 and
   * 65432. No duration or videoId is added here.
   */
  override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
    super.onPlayerItemProgress(item, progressInMs)
    val playerItemProgressEventData = Arguments.createMap()
    playerItemProgressEventData.putInt("progressInSeconds", (progressInMs / 1000).toInt())
    playerItemProgressEventData.putInt("progressInMs", progressInMs.toInt())

    sendEvent(CallbackProps.onPlayerItemProgress, playerItemProgressEventData)
  }

  override fun onPlayerThresholdReached(thresholds: List<Float>) {
    super.onPlayerThresholdReached(thresholds)
    // Thresholds are not reported for live sources. Otherwise one event is sent for each threshold
    // in the list.
    if (isPlayerLive()) return
    thresholds.forEach { threshold ->
      val playerThresholdReachedEventData = Arguments.createMap()
      playerThresholdReachedEventData.putDouble("threshold", threshold.toDouble())

      sendEventWithProgressAndDuration(
        CallbackProps.onThresholdReached,
        playerThresholdReachedEventData
      )
    }
  }

  /**
   * Releases the player and detaches all listeners registered by this view.
   */
  fun onDropViewInstance() {
    releasePlayer();
  }

  override fun onAdPauseClicked() {
  }

  /**
   * Maps each known button to a control name; FULLSCREEN and MUTE are matched by their boolean
   * argument. Any other button yields null, and nothing is sent.
   */
  override fun onButtonEvent(button: PlayerButton) {
    val playerButtonEventData = Arguments.createMap()
    val control = when (button) {
      PlayerButton.PAUSE -> {
        "PAUSE"
      }

      PlayerButton.PLAY -> {
        "PLAY"
      }

      PlayerButton.SEEK_START -> {
        "SEEK_START"
      }

      PlayerButton.SEEK_END -> {
        "SEEK_END"
      }

      PlayerButton.SEEK_BACKWARD -> {
        "SEEK_BACKWARD"
      }

      PlayerButton.SEEK_FORWARD -> {
        "SEEK_FORWARD"
      }

      PlayerButton.COMING_NEXT -> {
        "COMING_NEXT"
      }

      PlayerButton.FULLSCREEN(true) -> {
        "FULLSCREEN_ENTER"
      }

      PlayerButton.FULLSCREEN(false) -> {
        "FULLSCREEN_EXIT"
      }

      PlayerButton.MUTE(true) -> {
        "MUTE"
      }

      PlayerButton.MUTE(false) -> {
        "UNMUTE"
      }

      PlayerButton.RETRY -> {
        "RETRY"
      }

      else -> null
    }

    if (control != null) {
      playerButtonEventData.putString("control", control)
      sendEventWithProgressAndDuration(CallbackProps.onControlPress, playerButtonEventData)
    }
  }

  override fun onGestureEvent(gesture: PlayerGesture) {
  }

  /**
   * Anything other than FULLSCREEN_ENTER is reported as FULLSCREEN_EXIT.
   */
  override fun onOrientationEvent(orientation: PlayerOrientation) {
    val playerOrientationEventData = Arguments.createMap()
    playerOrientationEventData.putString(
      "orientationAction",
      if (orientation == PlayerOrientation.FULLSCREEN_ENTER) "FULLSCREEN_ENTER" else "FULLSCREEN_EXIT"
    )

    sendEventWithProgressAndDuration(
      CallbackProps.onOrientationChanged,
      playerOrientationEventData
    )

  }

  /**
   * Also called directly from setSource after the initial mute setup.
   */
  override fun onPlayerMuteChanged(isMuted: Boolean) {
    super.onPlayerMuteChanged(isMuted)
    val playerMuteChangedEventData = Arguments.createMap()
    playerMuteChangedEventData.putBoolean("isMuted", isMuted)

    sendEvent(CallbackProps.onPlayerMuteChanged, playerMuteChangedEventData)
  }

  /**
   * Sends the event with an empty payload; a new token can be applied through setSecurityToken.
   */
  override fun onJwtTokenExpired() {
    super.onJwtTokenExpired()
    val playerJwtTokenExpiredData = Arguments.createMap()

    sendEvent(CallbackProps.onPlayerJwtTokenExpired, playerJwtTokenExpiredData)
  }

  override fun onLoadErrorEvent(error: PlayerActionFailed) {
  }

  override fun onRemoteEvent(remote: PlayerRemote) {
  }

  /**
   * When a slot item begins, its start is reported and the slot is remembered. Each ad spot sends
   * onAdSpotPlay unless the change reason is RESUME, so returning to a spot is not counted twice.
   * When a VOD or LIVE item follows, the remembered slot gets its end event and is cleared, so
   * each slot ends once.
   */
  override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
    super.onPlayerItemChanged(item, reason)
    if (item is PlayerItem.ADSLOT) {
        sendAdSlotEvent(item.adSlotItem, false);
        currentAdvertSlotItem = item.adSlotItem;

    }

    if (item is PlayerItem.ADSPOT) {
        if (reason is ItemChangedReason.RESUME) return;
        sendAdSpotEvent(item.adSpotItem, CallbackProps.onAdSpotPlay);
    }

    if (item is PlayerItem.VOD || item is PlayerItem.LIVE) {
      currentAdvertSlotItem?.let {
        sendAdSlotEvent(it, true);
        currentAdvertSlotItem = null;
      };
    };
  }

  /*
   * Lifecycle methods
   */
  override fun onHostResume() {
    // Host pause and resume are ignored while the view is inactive. On resume, a full-screen
    // request stored in the background is replayed. onHostPause clears the stored values, so only
    // requests made since the last pause are replayed.
    if (isActive) {
      uiSkinViewModel?.onActivityStart();
      isAppInForeground = true;
      val localIsFullScreenAskedInBackground = isFullScreenAskedInBackground;
      val localNewOrientationInBackground = newOrientationInBackground;
      if (localIsFullScreenAskedInBackground != null &&
        localNewOrientationInBackground != null) {
        onFullScreenAsked(localIsFullScreenAskedInBackground, localNewOrientationInBackground);
      }
    };
  };

  override fun onHostPause() {
    // Marks the app as backgrounded and drops any stale deferred request.
    if (isActive) {
      uiSkinViewModel?.onActivityStop();
      isAppInForeground = false;
      isFullScreenAskedInBackground = null;
      newOrientationInBackground = null;
    }
  }

  /**
   * Releases the player when the host is destroyed.
   */
  override fun onHostDestroy() {
    releasePlayer()
  }

  /**
   * Does nothing when there is no current activity.
   */
  private fun changeDeviceOrientation(newOrientation: Int) {
    reactContext.currentActivity?.also {
      it.requestedOrientation = newOrientation
    }
  }

  /**
   * toggleMute flips the state, so it is called only when muted; calling it while unmuted would
   * mute the player.
   */
  fun unMutePLayer(){
    player?.let {
      if (it.isMuted()){
        it.toggleMute()
      }
    }
  }

  /**
   * Forwarded only if a player exists. initPlayer also reads securityToken from the source map
   * when the player is created.
   */
  fun setSecurityToken(token: String?) {
    player?.setSecurityToken(token)
  }

  /**
   * Lets content draw behind the system bars and shows the bars again; it is used when leaving
   * full screen.
   */
  private fun showSystemBars() {
    reactContext.currentActivity?.let {
      WindowCompat.setDecorFitsSystemWindows(it.window, false)
      WindowInsetsControllerCompat(it.window, it.window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }
  }

  /**
   * Pauses with reason AUTO only while an ad is the current content. For normal content it does
   * nothing, so callers can bracket view changes without touching the main video.
   */
  private fun pauseAd() {
    player?.content?.let {
      if (it.isAd) {
        player?.pause(PlayPauseReason.AUTO);
      }
    }
  }
  /**
   * Counterpart of pauseAd: resumes playback only when an ad is current.
   */
  private fun playAd() {
    player?.content?.let {
      if (it.isAd) {
        player?.play();
      }
    }
  }

  /**
   * Both registrations are undone by removeLifecycleEventListeners inside releasePlayer.
   */
  private fun addLifecycleEventListeners() {
    reactContext.addWindowFocusChangeListener(this)
    reactContext.addLifecycleEventListener(this)
  }

  private fun removeLifecycleEventListeners() {
    reactContext.removeWindowFocusChangeListener(this)
    reactContext.removeLifecycleEventListener(this)
  }

  /*
   * Utils methods
   */

  private fun getAppVersion(context: ThemedReactContext): String {
    // Returns the package versionName, or an empty string when it is null or the lookup fails.
    return try {
      context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
      ""
    }
  }

  private fun getApiEnvironment(context: ThemedReactContext): ApiEnvironment {
    // Reads a string resource named env from the app package. staging maps to DEV and validation
    // to PREPROD. production, any other value or a missing resource all map to PROD.
    return try {
      val resources =
        context.applicationContext.resources
      val envName = resources.getString(
        resources.getIdentifier(
          "env",
          "string",
          context.packageName
        )
      )
      when (envName) {
        "staging" -> ApiEnvironment.DEV
        "validation" -> ApiEnvironment.PREPROD
        "production" -> ApiEnvironment.PROD
        else -> ApiEnvironment.PROD
      }
    } catch (e: Exception) {
      ApiEnvironment.PROD
    }
  }

  private fun initPlayer(
    reactContext: ThemedReactContext,
    source: ReadableMap,
    activity: Activity
  ): Player {
    // Saves the activity's requested orientation so that leaving full screen can restore it.
    this.appOrientation = reactContext.currentActivity?.requestedOrientation;

    val environment = Environment(
      hostApp = HostApp.LCI,
      apiEnvironment = getApiEnvironment(reactContext),
      hostAppVersion = getAppVersion(reactContext)
    )

    // PlayerInitializer.init runs with the environment before PlayerFactory is initialized, and
    // the player is created at the end.
    PlayerInitializer.init(reactContext, environment)

    val feature = Feature()
    // Full screen and auto-rotation stay off when the view was built with the React context,
    // whatever the props say.
    val fullscreenFeature = FullscreenFeature(
      fullScreenEnable = source.getBoolean("fullscreenEnabled") && !initializedWithContextInsteadOfActivity,
      autoRotationEnable = source.getBoolean("autoRotation") && !initializedWithContextInsteadOfActivity
    )
    feature.fullscreenFeature = fullscreenFeature
    feature.securityToken = source.getString("securityToken")

    val pluginSet = PluginSet().apply {
      advertisingPlugins = AdvertisingPluginFactory.createAdPlugins()
    }

    // The advert feature takes adsEnabled and consentString from the props and the advertising id
    // from GoogleAdvertisingIdHolder.
    val isAdvertEnabled = source.getBoolean("adsEnabled")
    val advertisingId = GoogleAdvertisingIdHolder.GAID
    val consentString = source.getString("consentString")
    feature.advertFeature = AdvertFeature(
      isAdvertEnabled,
      null,
      true,
      true,
      null,
      null,
      null,
      advertisingId,
      consentString = consentString
    )

    // seekPreview is the only UI control flag taken from the props; double-tap and slide
    // behaviours are always enabled.
    val seekPreview = source.getBoolean("seekPreview");

    feature.uiControls = UIControlsFeature(seekPreview, true, true, false, false, enableDoubleTapBehavior = true, enableSlideBehavior = true)

    PlayerFactory.init(reactContext)
    val playerConfiguration = PlayerConfiguration(feature, pluginSet)

    // The player is created against the activity passed in, not the React context.
    return PlayerFactory.create(configuration = playerConfiguration, activity = activity)
  }

  /**
   * Returns a 1-based position across all slots: the spots in earlier slots, plus the index within
   * this slot, plus one. With slots of 3, 2 and 4 spots, slotIndex 2 and spotIndex 1 give 3 + 2 +
   * 1 + 1 = 7.
   */
  private fun getAdSpotGlobalPosition(adSpotItem: AdvertSpotItem): Int {
    return getAdSpotsCountInSlotInterval(0, adSpotItem.slotIndex) + adSpotItem.spotIndex + 1
  }

  /**
   * Sums the spot counts of slots from firstSlotIndex inclusive to lastSlotIndex exclusive, as
   * subList does. A negative start, or a start after the end, returns 0, and missing advert info
   * also leaves the count at 0.
   */
  private fun getAdSpotsCountInSlotInterval(firstSlotIndex: Int, lastSlotIndex: Int): Int {
    var adSpotsCount = 0
    if (firstSlotIndex < 0 || firstSlotIndex > lastSlotIndex) {
      return adSpotsCount
    }
    player?.content?.advertInfo?.slots?.subList(firstSlotIndex, lastSlotIndex)?.forEach { slot ->
      adSpotsCount += slot.spots.size
    }
    return adSpotsCount
  }

  /**
   * True only when the current source is a LIVE source.
   */
  private fun isPlayerLive(): Boolean {
    return when (player?.content?.source) {
      is PlayerSource.LIVE -> true
      else -> false
    }
  }

  /**
   * A live source gives its channel and a VOD source its video source id. Anything else, including
   * having no player, gives an empty string.
   */
  private fun getVideoId(): String {
    val currentSource = player?.content?.source
    var videoId = ""
    if (currentSource is PlayerSource.LIVE) {
      videoId = currentSource.channel
    }

    if (currentSource is PlayerSource.VOD) {
      videoId = currentSource.source.videoSource.sourceId;
    }

    return videoId;
  }
  /**
   * Builds the payload shared by the slot start and end events. adSpotsAmount and
   * adSpotsAmountAdType both carry the slot's spot count, and adSpotsAmountGlobal sums the spots
   * across all slots.
   */
  private fun sendAdSlotEvent(adSlotItem: AdvertSlotItem, isAdSlotEnd: Boolean) {
    val playerAdSlotEventData = Arguments.createMap()

    val adSlotType = adSlotItem.slot.adType.toString().lowercase(Locale.ROOT);
    playerAdSlotEventData.putString("adType", adSlotType)
    playerAdSlotEventData.putBoolean("isAdSlotEnd", isAdSlotEnd)
    playerAdSlotEventData.putInt("adSpotsAmount", adSlotItem.slot.spots.size)
    playerAdSlotEventData.putInt("adSpotsAmountAdType", adSlotItem.slot.spots.size)

    player?.content?.advertInfo?.slots?.let { slots ->
        val adSpotsAmountGlobal = this.getAdSpotsCountInSlotInterval(0, slots.size);
      playerAdSlotEventData.putInt("adSpotsAmountGlobal", adSpotsAmountGlobal);
    };

    val videoId = getVideoId()
    playerAdSlotEventData.putString("videoId", videoId)

    // On end, the position fields show the slot as finished: its own spot count, and the global
    // count through this slot inclusive. With slots of 3, 2 and 4 spots, ending slot 1 gives
    // positions 2 and 3 + 2 = 5.
    if (isAdSlotEnd) {
      playerAdSlotEventData.putInt("adSpotPosition", adSlotItem.slot.spots.size)
      playerAdSlotEventData.putInt("adSpotPositionAdType", adSlotItem.slot.spots.size)

      val adSpotAmountGlobal = getAdSpotsCountInSlotInterval(0, adSlotItem.slotIndex + 1);
      playerAdSlotEventData.putInt("adSpotPositionGlobal", adSpotAmountGlobal)

      sendEvent(CallbackProps.onAdSlotEnd, playerAdSlotEventData)
    } else {
      sendEvent(CallbackProps.onAdSlotStart, playerAdSlotEventData)

    }
  }

  /**
   * Uses the same amount fields as the slot event, with isAdSlotEnd always false. Positions are
   * 1-based: within the slot from spotIndex, and globally from getAdSpotGlobalPosition. The
   * callback argument selects the play, pause or resume event.
   */
  private fun sendAdSpotEvent(adSpotItem: AdvertSpotItem, callback: CallbackProps) {
    val playerAdSpotEventData = Arguments.createMap();
    val adSlotType = adSpotItem.slot.adType.toString().lowercase(Locale.ROOT);
    playerAdSpotEventData.putString("adType", adSlotType)
    playerAdSpotEventData.putBoolean("isAdSlotEnd", false)
    playerAdSpotEventData.putInt("adSpotsAmount", adSpotItem.slot.spots.size)
    playerAdSpotEventData.putInt("adSpotsAmountAdType", adSpotItem.slot.spots.size)


    player?.content?.advertInfo?.slots?.let { slots ->
        val adSpotsAmountGlobal = this.getAdSpotsCountInSlotInterval(0, slots.size);
      playerAdSpotEventData.putInt("adSpotsAmountGlobal", adSpotsAmountGlobal);
    }

    playerAdSpotEventData.putInt("adSpotPosition", adSpotItem.spotIndex + 1);
    playerAdSpotEventData.putInt("adSpotPositionAdType", adSpotItem.spotIndex + 1)

    val adSpotPosition = getAdSpotGlobalPosition(adSpotItem);
    playerAdSpotEventData.putInt("adSpotPositionGlobal", adSpotPosition);

    val videoId = getVideoId()
    playerAdSpotEventData.putString("videoId", videoId)

    sendEvent(callback, playerAdSpotEventData);
  }

  /**
   * Adds the total duration and the current item's progress, each only when known, plus the video
   * id, then emits the event.
   */
  private fun sendEventWithProgressAndDuration(
    eventType: CallbackProps,
    eventData: WritableMap
  ) {
    player?.content?.durationInMs?.toDouble()?.let { durationInMs ->
      eventData.putDouble("durationInMs", durationInMs)
    }

    player?.content?.currentItem?.progressMs?.toDouble()?.let { progressInMs ->
      eventData.putDouble("progressInMs", progressInMs)
    }

    val videoId = getVideoId()
    eventData.putString("videoId", videoId)

    sendEvent(eventType, eventData)
  }

  /**
   * Emits through RCTEventEmitter with this view's id, so the event goes to this view instance on
   * the JavaScript side.
   */
  private fun sendEvent(eventType: CallbackProps, eventData: WritableMap) {
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
      id,
      eventType.name,
      eventData
    )
  }

  /**
   * First leaves full screen by requesting portrait and dismissing the dialog. It then detaches
   * every listener this class registered, resets the skin view model, and releases and drops the
   * player. A later setSource with an activity available can then create a new player.
   */
  private fun releasePlayer() {
    if (isInFullScreen) {
      changeDeviceOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
      fullScreenDialogFragment?.dismiss();
    }
    player?.removeListener(this)
    playerView.removeListener(this)
    playerView.removeUiEventListener(this)
    uiSkinViewModel?.reset()
    removeLifecycleEventListeners()
    player?.release()
    player = null
  }
}
