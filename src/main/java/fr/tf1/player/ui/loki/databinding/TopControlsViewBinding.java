/*
 * Binds a layout whose only required child is a ComposeView, which hosts Jetpack Compose content.
 * inflate attaches the layout into a non-null parent and binds against that parent, so getRoot
 * returns the parent itself.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class TopControlsViewBinding implements ViewBinding {
  private final View rootView;

  public final ComposeView composeView;

  private TopControlsViewBinding(View rootView, ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  public static TopControlsViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is dropped and bind searches all of parent, so an existing view there with
    // the same ID may be bound instead.
    inflater.inflate(R.layout.tf1_player_loki_control_item_top_controls_view, parent);
    return bind(parent);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static TopControlsViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tf1_player_loki_compose_top_control_view;
      // A view with this ID that is not a ComposeView throws ClassCastException rather than the
      // missing-view error.
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new TopControlsViewBinding(rootView, composeView);
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
