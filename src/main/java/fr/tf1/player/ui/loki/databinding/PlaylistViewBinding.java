/*
 * Wraps the playlist layout, whose root is itself the RecyclerView, so the root and the only
 * public view field are the same object and bind does no lookup by id.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.tf1.player.ui.loki.R;

public final class PlaylistViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView tf1PlayerLokiRecyclerView;

  private PlaylistViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView tf1PlayerLokiRecyclerView) {
    this.rootView = rootView;
    this.tf1PlayerLokiRecyclerView = tf1PlayerLokiRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching; the view joins parent only through the addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tf1_player_loki_playlist_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched for, so a root of any other class throws
    // ClassCastException.
    RecyclerView tf1PlayerLokiRecyclerView = (RecyclerView) rootView;

    return new PlaylistViewBinding((RecyclerView) rootView, tf1PlayerLokiRecyclerView);
  }
}
