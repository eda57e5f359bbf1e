/*
 * Binds the centre preview layout: a ConstraintLayout root holding a card, a LinearLayout
 * container, an image and a progress text. inflate builds the view against parent for layout
 * params and attaches it only on request. bind returns a binding only after all four child lookups
 * succeed, and it casts the root for the last field, so that field and getRoot return the same
 * object.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class PreviewSeekViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView tf1PlayerLokiPeviewSeekCardview;

  @NonNull
  public final LinearLayout tf1PlayerLokiPreviewseekCenterimageContainer;

  @NonNull
  public final AppCompatImageView tf1PlayerLokiPreviewseekImage;

  @NonNull
  public final AppCompatTextView tf1PlayerLokiPreviewseekProgress;

  @NonNull
  public final ConstraintLayout tf1PlayerLokiPreviewseekViewLayout;

  private PreviewSeekViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView tf1PlayerLokiPeviewSeekCardview,
      @NonNull LinearLayout tf1PlayerLokiPreviewseekCenterimageContainer,
      @NonNull AppCompatImageView tf1PlayerLokiPreviewseekImage,
      @NonNull AppCompatTextView tf1PlayerLokiPreviewseekProgress,
      @NonNull ConstraintLayout tf1PlayerLokiPreviewseekViewLayout) {
    this.rootView = rootView;
    this.tf1PlayerLokiPeviewSeekCardview = tf1PlayerLokiPeviewSeekCardview;
    this.tf1PlayerLokiPreviewseekCenterimageContainer = tf1PlayerLokiPreviewseekCenterimageContainer;
    this.tf1PlayerLokiPreviewseekImage = tf1PlayerLokiPreviewseekImage;
    this.tf1PlayerLokiPreviewseekProgress = tf1PlayerLokiPreviewseekProgress;
    this.tf1PlayerLokiPreviewseekViewLayout = tf1PlayerLokiPreviewseekViewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewSeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the addView below attaches the view when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tf1_player_loki_previewseek_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewSeekViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order card, container, image, progress; the first null breaks out with id
    // naming that view, so a missing container yields a message naming
    // tf1_player_loki_previewseek_centerimage_container even if the image is also missing.
    missingId: {
      id = R.id.tf1_player_loki_peview_seek_cardview;
      CardView tf1PlayerLokiPeviewSeekCardview = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPeviewSeekCardview == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_centerimage_container;
      // The container and the image are each looked up from rootView across the whole subtree, so
      // either one can be found wherever it sits below the root.
      LinearLayout tf1PlayerLokiPreviewseekCenterimageContainer = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekCenterimageContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_image;
      AppCompatImageView tf1PlayerLokiPreviewseekImage = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekImage == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_progress;
      AppCompatTextView tf1PlayerLokiPreviewseekProgress = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekProgress == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since the lookups search only descendants; a root
      // that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout tf1PlayerLokiPreviewseekViewLayout = (ConstraintLayout) rootView;

      return new PreviewSeekViewBinding((ConstraintLayout) rootView,
          tf1PlayerLokiPeviewSeekCardview, tf1PlayerLokiPreviewseekCenterimageContainer,
          tf1PlayerLokiPreviewseekImage, tf1PlayerLokiPreviewseekProgress,
          tf1PlayerLokiPreviewseekViewLayout);
    }
    // Turns the failing id into its resource name through the resources of rootView, so the
    // message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
