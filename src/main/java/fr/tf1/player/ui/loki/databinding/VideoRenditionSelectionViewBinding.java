/*
 * Wraps the video rendition selection view layout, whose root is itself a RecyclerView, so binding
 * needs no child lookups. inflate builds the layout and hands it to bind, which checks the root
 * for null and casts it.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.tf1.player.ui.loki.R;

public final class VideoRenditionSelectionViewBinding implements ViewBinding {
    /**
     * This is the same object as recyclerView, because the root and the exposed list are one view.
     */
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private VideoRenditionSelectionViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoRenditionSelectionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tf1_player_loki_video_rendition_selection_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoRenditionSelectionViewBinding bind(@NonNull View rootView) {
        // No id lookup runs before this, so a null argument is reported here as a
        // NullPointerException whose message is rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a RecyclerView throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new VideoRenditionSelectionViewBinding((RecyclerView) rootView, recyclerView);
    }
}
