/*
 * Binds the preview seek bar layout: inflate adds the layout's views directly into the given
 * parent and binds against that parent, so the parent becomes the root. bind looks up six views by
 * id in a fixed order: the centre and two side preview views, their container, a time label and
 * the seek bar. It returns a binding only when all six are found; otherwise it throws with the
 * name of the first missing id.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.api.seek.SeekBarWithIndicator;
import fr.tf1.player.ui.loki.R;
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekSideViewImpl;
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekViewImpl;

public final class PreviewSeekBarViewBinding implements ViewBinding {
  /**
   * After inflate this is the parent that was passed in, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final PreviewSeekViewImpl tf1PlayerLokiPreviewseekCenterView;

  @NonNull
  public final ConstraintLayout tf1PlayerLokiPreviewseekContainer;

  @NonNull
  public final PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekLeftView;

  @NonNull
  public final PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekRightView;

  @NonNull
  public final TextView tf1PlayerLokiPreviewseekTime;

  @NonNull
  public final SeekBarWithIndicator tf1PlayerLokiSeekBar;

  private PreviewSeekBarViewBinding(@NonNull View rootView,
      @NonNull PreviewSeekViewImpl tf1PlayerLokiPreviewseekCenterView,
      @NonNull ConstraintLayout tf1PlayerLokiPreviewseekContainer,
      @NonNull PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekLeftView,
      @NonNull PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekRightView,
      @NonNull TextView tf1PlayerLokiPreviewseekTime,
      @NonNull SeekBarWithIndicator tf1PlayerLokiSeekBar) {
    this.rootView = rootView;
    this.tf1PlayerLokiPreviewseekCenterView = tf1PlayerLokiPreviewseekCenterView;
    this.tf1PlayerLokiPreviewseekContainer = tf1PlayerLokiPreviewseekContainer;
    this.tf1PlayerLokiPreviewseekLeftView = tf1PlayerLokiPreviewseekLeftView;
    this.tf1PlayerLokiPreviewseekRightView = tf1PlayerLokiPreviewseekRightView;
    this.tf1PlayerLokiPreviewseekTime = tf1PlayerLokiPreviewseekTime;
    this.tf1PlayerLokiSeekBar = tf1PlayerLokiSeekBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Attaches at once, because a root is given to the two-argument inflate; there is no
   * attachToParent choice here, and the lookups then run on parent.
   */
  @NonNull
  public static PreviewSeekBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at run time despite @NonNull, so a null parent fails here with the argument's name
    // before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tf1_player_loki_preview_seekbar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PreviewSeekBarViewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the one that failed; if only the time
    // label is missing, the first four lookups pass and the message names
    // tf1_player_loki_previewseek_time.
    missingId: {
      id = R.id.tf1_player_loki_previewseek_center_view;
      PreviewSeekViewImpl tf1PlayerLokiPreviewseekCenterView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekCenterView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_container;
      ConstraintLayout tf1PlayerLokiPreviewseekContainer = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekContainer == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_left_view;
      // The left and right lookups share the type PreviewSeekSideViewImpl but use different ids,
      // so each side gets its own view; a view of another class under either id throws
      // ClassCastException at the assignment.
      PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekLeftView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekLeftView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_right_view;
      PreviewSeekSideViewImpl tf1PlayerLokiPreviewseekRightView = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekRightView == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_previewseek_time;
      TextView tf1PlayerLokiPreviewseekTime = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiPreviewseekTime == null) {
        break missingId;
      }

      id = R.id.tf1_player_loki_seek_bar;
      SeekBarWithIndicator tf1PlayerLokiSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (tf1PlayerLokiSeekBar == null) {
        break missingId;
      }

      // Reached only when all six views were found, with arguments in the constructor's parameter
      // order.
      return new PreviewSeekBarViewBinding(rootView, tf1PlayerLokiPreviewseekCenterView,
          tf1PlayerLokiPreviewseekContainer, tf1PlayerLokiPreviewseekLeftView,
          tf1PlayerLokiPreviewseekRightView, tf1PlayerLokiPreviewseekTime, tf1PlayerLokiSeekBar);
    }
    // Resolves the numeric id to its resource name for the message, using the resources of
    // rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
