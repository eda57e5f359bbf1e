/*
 * Gives typed access to the views of the ad-pause layout. inflate builds the layout, optionally
 * adds it to a parent, and hands the new root to bind. bind looks up six required children by ID
 * and fails on the first absent one with a NullPointerException naming that ID. The constructor
 * only stores references, so every field of a returned binding is non-null.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tf1.player.ui.loki.R;

public final class AdPauseViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton adPausePlayButton;

    public final ImageView adPauseView;

    public final FrameLayout adPauseViewBottomBar;

    public final TextView adPauseViewLabel;

    public final SurfaceView adPlayerView;

    public final AppCompatImageButton fullscreenButton;

    private AdPauseViewBinding(
            ConstraintLayout rootView,
            MaterialButton adPausePlayButton,
            ImageView adPauseView,
            FrameLayout adPauseViewBottomBar,
            TextView adPauseViewLabel,
            SurfaceView adPlayerView,
            AppCompatImageButton fullscreenButton) {
        this.rootView = rootView;
        this.adPausePlayButton = adPausePlayButton;
        this.adPauseView = adPauseView;
        this.adPauseViewBottomBar = adPauseViewBottomBar;
        this.adPauseViewLabel = adPauseViewLabel;
        this.adPlayerView = adPlayerView;
        this.fullscreenButton = fullscreenButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AdPauseViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false still lets the inflater build layout params from
        // it, and returns the layout's own root. When attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.tf1_player_loki_ad_pause_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout: another root type passes every lookup and then fails
     * the cast on return.
     */
    public static AdPauseViewBinding bind(View rootView) {
        int id;
        // Each step stores its ID in id before the lookup, so a break leaves id naming exactly the
        // view that was absent.
        missingId: {
            id = R.id.tf1_player_ad_pause_play_button;
            MaterialButton adPausePlayButton = ViewBindings.findChildViewById(rootView, id);
            if (adPausePlayButton == null) {
                break missingId;
            }
            id = R.id.tf1_player_loki_ad_imageview;
            ImageView adPauseView = ViewBindings.findChildViewById(rootView, id);
            if (adPauseView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_ad_pause_bottom_bar;
            FrameLayout adPauseBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (adPauseBottomBar == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_ad_pause_label;
            TextView adPauseLabel = ViewBindings.findChildViewById(rootView, id);
            if (adPauseLabel == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_ad_video_view;
            SurfaceView adVideoView = ViewBindings.findChildViewById(rootView, id);
            if (adVideoView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_fullscreen_imageview;
            AppCompatImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);

            // This is the last required view; the binding is built only when all six were found.
            if (fullscreenButton == null) break missingId;

            return new AdPauseViewBinding((ConstraintLayout) rootView, adPausePlayButton,
                    adPauseView, adPauseBottomBar, adPauseLabel, adVideoView, fullscreenButton);
        }
        // getResourceName turns the numeric ID into its full resource name, so the message shows
        // which layout entry is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
