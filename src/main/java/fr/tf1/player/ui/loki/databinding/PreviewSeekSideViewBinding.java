/*
 * Binds the side preview layout, whose root is a ConstraintLayout holding a card, an image and a
 * progress text. inflate builds the layout using the parent only as a source of layout params and
 * adds it to parent only when asked. bind finds the three children by id and casts the root
 * itself, so the root field and the layout field point to the same object.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class PreviewSeekSideViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView tf1PlayerLokiPeviewSeekCardview;

  @NonNull
  public final AppCompatImageView tf1PlayerLokiPreviewseekImage;

  @NonNull
  public final AppCompatTextView tf1PlayerLokiPreviewseekProgress;

  @NonNull
  public final ConstraintLayout tf1PlayerLokiPreviewseekSideviewLayout;

  private PreviewSeekSideViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView tf1PlayerLokiPeviewSeekCardview,
      @NonNull AppCompatImageView tf1PlayerLokiPreviewseekImage,
      @NonNull AppCompatTextView tf1PlayerLokiPreviewseekProgress,
      @NonNull ConstraintLayout tf1PlayerLokiPreviewseekSideviewLayout) {
    this.rootView = rootView;
    this.tf1PlayerLokiPeviewSeekCardview = tf1PlayerLokiPeviewSeekCardview;
    this.tf1PlayerLokiPreviewseekImage = tf1PlayerLokiPreviewseekImage;
    this.tf1PlayerLokiPreviewseekProgress = tf1PlayerLokiPreviewseekProgress;
    this.tf1PlayerLokiPreviewseekSideviewLayout = tf1PlayerLokiPreviewseekSideviewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewSeekSideViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the new view detached, so a caller passing false for attachToParent can
    // add it elsewhere later; with true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.tf1_player_loki_previewseek_side_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewSeekSideViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the error path with id still set to the id
    // it was searching for.
    missingId: {
      id = R.id.tf1_player_loki_peview_seek_cardview;
      CardView tf1PlayerLokiPeviewSeekCardview = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPeviewSeekCardview == null) {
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

      // The root is not found by id, because findChildViewById searches only descendants; it is
      // cast instead, and a root of another class throws ClassCastException.
      ConstraintLayout tf1PlayerLokiPreviewseekSideviewLayout = (ConstraintLayout) rootView;

      return new PreviewSeekSideViewBinding((ConstraintLayout) rootView,
          tf1PlayerLokiPeviewSeekCardview, tf1PlayerLokiPreviewseekImage,
          tf1PlayerLokiPreviewseekProgress, tf1PlayerLokiPreviewseekSideviewLayout);
    }
    // Only the first missing id is reported; for example, if the image is absent, the card lookup
    // has passed and the message names tf1_player_loki_previewseek_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
