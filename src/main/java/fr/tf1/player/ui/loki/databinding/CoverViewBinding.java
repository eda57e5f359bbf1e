/*
 * Binds the cover layout, a ConstraintLayout root holding one ImageView. inflate builds the tree
 * and hands its root to bind, which requires the cover image id to be present and the root to be a
 * ConstraintLayout.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class CoverViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView coverImage;

    private CoverViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage) {
        this.rootView = rootView;
        this.coverImage = coverImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoverViewBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // parent is used only for layout params. The view is added below when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_cover_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverViewBinding bind(@NonNull View rootView) {
        // With a single lookup no labeled block is needed; a missing image is reported directly by
        // its resource name.
        int id = R.id.tf1_player_loki_cover_imageview;
        ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
        if (coverImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new CoverViewBinding((ConstraintLayout) rootView, coverImage);
    }
}
