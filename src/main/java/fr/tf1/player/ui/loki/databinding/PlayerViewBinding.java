/*
 * Holds typed references to the nineteen views of the player layout, so callers can use each one
 * without doing their own lookup. inflate adds the layout's views straight into a caller-supplied
 * parent and then binds against that parent, so the parent becomes the binding's root. bind can
 * also be called on its own for any view tree that already contains these views. bind looks up
 * every view by id in a fixed order and builds a binding only once each lookup has returned a
 * view; otherwise it throws with the name of the first id it could not find.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.SubtitleView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.api.accessibility.AccessibilityContainer;
import fr.tf1.player.ui.loki.R;
import fr.tf1.player.ui.loki.widget.adpause.AdPauseViewImpl;
import fr.tf1.player.ui.loki.widget.comingnext.ComingNextViewImpl;
import fr.tf1.player.ui.loki.widget.controls.ControlViewSwitcher;
import fr.tf1.player.ui.loki.widget.cover.CoverViewImpl;
import fr.tf1.player.ui.loki.widget.spinner.SpinnerView;

public final class PlayerViewBinding implements ViewBinding {
  /**
   * The view the lookups ran against; for a binding made by inflate this is the parent that was
   * passed in, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Each public field below is final and set once by the constructor to the view that bind found
   * for the matching id, typed as the class the lookup asked for.
   */
  @NonNull
  public final AccessibilityContainer tf1PlayerLokiAccessibilityContainer;

  @NonNull
  public final AdPauseViewImpl tf1PlayerLokiAdPauseView;

  @NonNull
  public final AppCompatImageButton tf1PlayerLokiAdvertisingFullscreenButton;

  @NonNull
  public final AppCompatTextView tf1PlayerLokiAdvertisingLabel;

  @NonNull
  public final AppCompatImageButton tf1PlayerLokiAdvertisingMuteButton;

  @NonNull
  public final AppCompatImageButton tf1PlayerLokiAdvertisingPlayPauseButton;

  @NonNull
  public final SpinnerView tf1PlayerLokiAdvertisingSpinner;

  @NonNull
  public final AppCompatImageButton tf1PlayerLokiCastArrowButton;

  @NonNull
  public final AppCompatImageButton tf1PlayerLokiCloseButton;

  @NonNull
  public final ComingNextViewImpl tf1PlayerLokiComingNextView;

  @NonNull
  public final ControlViewSwitcher tf1PlayerLokiControlView;

  @NonNull
  public final ConstraintLayout tf1PlayerLokiCoverControlAdpauseContainer;

  @NonNull
  public final CoverViewImpl tf1PlayerLokiCoverView;

  @NonNull
  public final FrameLayout tf1PlayerLokiPlayerView;

  @NonNull
  public final View tf1PlayerLokiShutter;

  @NonNull
  public final SubtitleView tf1PlayerLokiSubtitleView;

  @NonNull
  public final FrameLayout tf1PlayerLokiVideoFrame;

  @NonNull
  public final FrameLayout tf1PlayerLokiViewContainer;

  @NonNull
  public final ImageView tf1PlayerLokiZappingLoadingLogo;

  /**
   * Private, so instances come only from bind, which passes views already checked for null; the
   * parameters are stored as they are, in the same order as the fields.
   */
  private PlayerViewBinding(@NonNull View rootView,
      @NonNull AccessibilityContainer tf1PlayerLokiAccessibilityContainer,
      @NonNull AdPauseViewImpl tf1PlayerLokiAdPauseView,
      @NonNull AppCompatImageButton tf1PlayerLokiAdvertisingFullscreenButton,
      @NonNull AppCompatTextView tf1PlayerLokiAdvertisingLabel,
      @NonNull AppCompatImageButton tf1PlayerLokiAdvertisingMuteButton,
      @NonNull AppCompatImageButton tf1PlayerLokiAdvertisingPlayPauseButton,
      @NonNull SpinnerView tf1PlayerLokiAdvertisingSpinner,
      @NonNull AppCompatImageButton tf1PlayerLokiCastArrowButton,
      @NonNull AppCompatImageButton tf1PlayerLokiCloseButton,
      @NonNull ComingNextViewImpl tf1PlayerLokiComingNextView,
      @NonNull ControlViewSwitcher tf1PlayerLokiControlView,
      @NonNull ConstraintLayout tf1PlayerLokiCoverControlAdpauseContainer,
      @NonNull CoverViewImpl tf1PlayerLokiCoverView, @NonNull FrameLayout tf1PlayerLokiPlayerView,
      @NonNull View tf1PlayerLokiShutter, @NonNull SubtitleView tf1PlayerLokiSubtitleView,
      @NonNull FrameLayout tf1PlayerLokiVideoFrame, @NonNull FrameLayout tf1PlayerLokiViewContainer,
      @NonNull ImageView tf1PlayerLokiZappingLoadingLogo) {
    this.rootView = rootView;
    this.tf1PlayerLokiAccessibilityContainer = tf1PlayerLokiAccessibilityContainer;
    this.tf1PlayerLokiAdPauseView = tf1PlayerLokiAdPauseView;
    this.tf1PlayerLokiAdvertisingFullscreenButton = tf1PlayerLokiAdvertisingFullscreenButton;
    this.tf1PlayerLokiAdvertisingLabel = tf1PlayerLokiAdvertisingLabel;
    this.tf1PlayerLokiAdvertisingMuteButton = tf1PlayerLokiAdvertisingMuteButton;
    this.tf1PlayerLokiAdvertisingPlayPauseButton = tf1PlayerLokiAdvertisingPlayPauseButton;
    this.tf1PlayerLokiAdvertisingSpinner = tf1PlayerLokiAdvertisingSpinner;
    this.tf1PlayerLokiCastArrowButton = tf1PlayerLokiCastArrowButton;
    this.tf1PlayerLokiCloseButton = tf1PlayerLokiCloseButton;
    this.tf1PlayerLokiComingNextView = tf1PlayerLokiComingNextView;
    this.tf1PlayerLokiControlView = tf1PlayerLokiControlView;
    this.tf1PlayerLokiCoverControlAdpauseContainer = tf1PlayerLokiCoverControlAdpauseContainer;
    this.tf1PlayerLokiCoverView = tf1PlayerLokiCoverView;
    this.tf1PlayerLokiPlayerView = tf1PlayerLokiPlayerView;
    this.tf1PlayerLokiShutter = tf1PlayerLokiShutter;
    this.tf1PlayerLokiSubtitleView = tf1PlayerLokiSubtitleView;
    this.tf1PlayerLokiVideoFrame = tf1PlayerLokiVideoFrame;
    this.tf1PlayerLokiViewContainer = tf1PlayerLokiViewContainer;
    this.tf1PlayerLokiZappingLoadingLogo = tf1PlayerLokiZappingLoadingLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view bind was called with; after inflate this is the caller's own parent rather
    // than a new view.
    return rootView;
  }

  /**
   * Inflates the player layout with parent as its root and attaches it there, because the
   * two-argument inflate attaches whenever a root is given; the lookups then run on parent, since
   * the layout's views are now its descendants.
   */
  @NonNull
  public static PlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so this check fails fast with the
    // argument's name before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tf1_player_loki_player_view, parent);
    return bind(parent);
  }

  /**
   * Requires rootView to have, among its descendants, a view for every id below; findChildViewById
   * searches the children of rootView and not rootView itself, and it returns null when rootView
   * is not a ViewGroup.
   */
  @NonNull
  public static PlayerViewBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the first missing view.
    // For example, if only the close button is absent, the eight earlier lookups succeed and the
    // error names tf1_player_loki_close_button. Later ids are not checked, so one call reports
    // only one missing view.
    missingId: {
      id = R.id.tf1_player_loki_accessibility_container;
      // The lookup returns the type the variable asks for; a view with this id but of another
      // class fails here with ClassCastException rather than with the missing-id message.
      AccessibilityContainer tf1PlayerLokiAccessibilityContainer = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAccessibilityContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_ad_pause_view;
      AdPauseViewImpl tf1PlayerLokiAdPauseView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdPauseView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_advertising_fullscreen_button;
      AppCompatImageButton tf1PlayerLokiAdvertisingFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdvertisingFullscreenButton == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_advertising_label;
      AppCompatTextView tf1PlayerLokiAdvertisingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdvertisingLabel == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_advertising_mute_button;
      AppCompatImageButton tf1PlayerLokiAdvertisingMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdvertisingMuteButton == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_advertising_play_pause_button;
      AppCompatImageButton tf1PlayerLokiAdvertisingPlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdvertisingPlayPauseButton == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_advertising_spinner;
      SpinnerView tf1PlayerLokiAdvertisingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiAdvertisingSpinner == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_cast_arrow_button;
      AppCompatImageButton tf1PlayerLokiCastArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiCastArrowButton == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_close_button;
      AppCompatImageButton tf1PlayerLokiCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiCloseButton == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_view;
      ComingNextViewImpl tf1PlayerLokiComingNextView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiComingNextView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_control_view;
      ControlViewSwitcher tf1PlayerLokiControlView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiControlView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_cover_control_adpause_container;
      ConstraintLayout tf1PlayerLokiCoverControlAdpauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiCoverControlAdpauseContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_cover_view;
      CoverViewImpl tf1PlayerLokiCoverView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiCoverView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_player_view;
      FrameLayout tf1PlayerLokiPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPlayerView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_shutter;
      View tf1PlayerLokiShutter = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiShutter == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_subtitle_view;
      SubtitleView tf1PlayerLokiSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiSubtitleView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_video_frame;
      FrameLayout tf1PlayerLokiVideoFrame = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiVideoFrame == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_view_container;
      FrameLayout tf1PlayerLokiViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiViewContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_zapping_loading_logo;
      ImageView tf1PlayerLokiZappingLoadingLogo = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiZappingLoadingLogo == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view; the arguments follow the
      // constructor's parameter order, which matches the field order.
      return new PlayerViewBinding(rootView, tf1PlayerLokiAccessibilityContainer,
          tf1PlayerLokiAdPauseView, tf1PlayerLokiAdvertisingFullscreenButton,
          tf1PlayerLokiAdvertisingLabel, tf1PlayerLokiAdvertisingMuteButton,
          tf1PlayerLokiAdvertisingPlayPauseButton, tf1PlayerLokiAdvertisingSpinner,
          tf1PlayerLokiCastArrowButton, tf1PlayerLokiCloseButton, tf1PlayerLokiComingNextView,
          tf1PlayerLokiControlView, tf1PlayerLokiCoverControlAdpauseContainer,
          tf1PlayerLokiCoverView, tf1PlayerLokiPlayerView, tf1PlayerLokiShutter,
          tf1PlayerLokiSubtitleView, tf1PlayerLokiVideoFrame, tf1PlayerLokiViewContainer,
          tf1PlayerLokiZappingLoadingLogo);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, so the
    // message is readable; this needs the resources of rootView, so a null rootView fails here
    // with a plain NullPointerException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, and the views already found are
    // discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
