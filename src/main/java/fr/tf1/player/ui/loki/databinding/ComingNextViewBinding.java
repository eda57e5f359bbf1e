/*
 * Gives typed access to the sixteen child views of the coming-next layout. Unlike a binding with
 * its own root, inflate merges the layout straight into a non-null parent and then binds against
 * that parent, so the root is the caller's container. bind checks the views one after another and
 * casts each to its widget type. It throws a NullPointerException naming the first ID it cannot
 * find, and builds a binding only once all are present.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class ComingNextViewBinding implements ViewBinding {
  /**
   * After inflate this is the parent passed in, not a view created here; after a direct bind it is
   * whatever view the caller supplied.
   */
  private final View rootView;

  public final FrameLayout comingNextBackground;

  public final TextView comingNextBadge;

  public final ConstraintLayout comingNextContainer;

  public final AppCompatImageView comingNextCsa;

  public final View comingNextCsaSpacer;

  public final TextView comingNextDesc;

  public final AppCompatTextView comingNextDuration;

  public final LinearLayoutCompat comingNextDurationContainer;

  public final TextView comingNextHide;

  public final ImageView comingNextImage;

  public final CardView comingNextImageContainer;

  public final AppCompatTextView comingNextNextVideo;

  public final FrameLayout comingNextNextVideoContainer;

  public final ImageView comingNextPartnerLogo;

  public final ProgressBar comingNextProgress;

  public final TextView comingNextTitle;

  /**
   * Only called from bind after every lookup succeeded, so no argument is null here.
   */
  private ComingNextViewBinding(View rootView, FrameLayout comingNextBackground,
      TextView comingNextBadge, ConstraintLayout comingNextContainer,
      AppCompatImageView comingNextCsa, View comingNextCsaSpacer,
      TextView comingNextDesc, AppCompatTextView comingNextDuration,
      LinearLayoutCompat comingNextDurationContainer, TextView comingNextHide,
      ImageView comingNextImage, CardView comingNextImageContainer,
      AppCompatTextView comingNextNextVideo,
      FrameLayout comingNextNextVideoContainer, ImageView comingNextPartnerLogo,
      ProgressBar comingNextProgress, TextView comingNextTitle) {
    this.rootView = rootView;
    this.comingNextBackground = comingNextBackground;
    this.comingNextBadge = comingNextBadge;
    this.comingNextContainer = comingNextContainer;
    this.comingNextCsa = comingNextCsa;
    this.comingNextCsaSpacer = comingNextCsaSpacer;
    this.comingNextDesc = comingNextDesc;
    this.comingNextDuration = comingNextDuration;
    this.comingNextDurationContainer = comingNextDurationContainer;
    this.comingNextHide = comingNextHide;
    this.comingNextImage = comingNextImage;
    this.comingNextImageContainer = comingNextImageContainer;
    this.comingNextNextVideo = comingNextNextVideo;
    this.comingNextNextVideoContainer = comingNextNextVideoContainer;
    this.comingNextPartnerLogo = comingNextPartnerLogo;
    this.comingNextProgress = comingNextProgress;
    this.comingNextTitle = comingNextTitle;
  }

  public static ComingNextViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The layout is inflated into parent and bound through it, so a null parent is rejected up
    // front with its name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, and its return value is dropped.
    // bind then searches all of parent, so if parent already holds a view with one of these IDs,
    // the first match found is bound, and it need not be the newly inflated one.
    inflater.inflate(R.layout.tf1_player_loki_coming_next_view, parent);
    return bind(parent);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView is not cast, so any View type works as root; only the children must have the expected
   * types.
   */
  public static ComingNextViewBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the ID just tried, which the
    // lines after the block report.
    missingId: {
      id = R.id.tf1_player_loki_coming_next_background;
      // A view with this ID but another widget type throws ClassCastException here instead of
      // reaching the missing-view message.
      FrameLayout comingNextBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (comingNextBackground == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_badge;
      TextView comingNextBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextBadge == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_container;
      ConstraintLayout comingNextContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (comingNextContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_csa;
      AppCompatImageView comingNextCsa = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextCsa == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_csa_spacer;
      // The spacer needs no cast because its field is a plain View, so any widget with this ID is
      // accepted.
      View comingNextCsaSpacer = ViewBindings.findChildViewById(rootView, id);
      if (comingNextCsaSpacer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_desc;
      TextView comingNextDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextDesc == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_duration;
      AppCompatTextView comingNextDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextDuration == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_duration_container;
      LinearLayoutCompat comingNextDurationContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (comingNextDurationContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_hide;
      TextView comingNextHide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextHide == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_image;
      ImageView comingNextImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextImage == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_image_container;
      // The cast requires the androidx CardView class or a subclass under this ID; a different
      // card type fails here.
      CardView comingNextImageContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextImageContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_next_video;
      AppCompatTextView comingNextNextVideo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextNextVideo == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_next_video_container;
      FrameLayout comingNextNextVideoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (comingNextNextVideoContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_partner_logo;
      ImageView comingNextPartnerLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextPartnerLogo == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_progress;
      ProgressBar comingNextProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (comingNextProgress == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_coming_next_title;
      // Title is the last check; reaching the return means all sixteen children were found.
      TextView comingNextTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (comingNextTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Several share a type, such as the TextViews, so
      // swapping two would still compile but bind the wrong views.
      return new ComingNextViewBinding(rootView, comingNextBackground, comingNextBadge,
          comingNextContainer, comingNextCsa, comingNextCsaSpacer, comingNextDesc, comingNextDuration,
          comingNextDurationContainer, comingNextHide, comingNextImage, comingNextImageContainer,
          comingNextNextVideo, comingNextNextVideoContainer, comingNextPartnerLogo, comingNextProgress,
          comingNextTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full package,
    // type and name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
