/*
 * Binds the zapping item layout, a FrameLayout root holding eleven child views. They are channel
 * and program texts, an in-progress label, a maxImage text view, a channel logo image, a thumb
 * inside a thumb container, a csa image inside a csa container, a divider and a SeekBar. inflate
 * creates the layout and passes it to bind. bind looks all eleven up in a fixed order and returns
 * a binding only when each is found; the first absent one ends the lookups and is named in the
 * thrown exception.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import fr.tf1.player.ui.loki.R;

public final class ZappingItemViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView channelTitle;

    @NonNull
    public final AppCompatImageView csa;

    @NonNull
    public final FrameLayout csaContainer;

    /**
     * divider is typed as plain View, so any view class with this id is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView inProgressLabel;

    @NonNull
    public final ImageView liveChannelLogo;

    /**
     * This field is declared as a TextView, so the view with this id must be a TextView or a
     * subclass.
     */
    @NonNull
    public final TextView maxImage;

    @NonNull
    public final TextView programName;

    /**
     * The binding only exposes this SeekBar and sets no range or listener on it.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final ShapeableImageView thumb;

    @NonNull
    public final FrameLayout thumbContainer;

    /**
     * The parameter order differs from the field order. inProgressLabel comes first and maxImage
     * last, matching the lookup order in bind. Four parameters are TextView and two are
     * FrameLayout, so a shuffled argument in bind would compile yet point fields at the wrong
     * views.
     */
    private ZappingItemViewBinding(@NonNull FrameLayout rootView, @NonNull TextView inProgressLabel, @NonNull TextView channelTitle, @NonNull AppCompatImageView csa, @NonNull FrameLayout csaContainer, @NonNull View divider, @NonNull ImageView liveChannelLogo, @NonNull TextView programName, @NonNull SeekBar seekBar, @NonNull ShapeableImageView thumb, @NonNull FrameLayout thumbContainer, @NonNull TextView maxImage) {
        this.rootView = rootView;
        this.channelTitle = channelTitle;
        this.csa = csa;
        this.csaContainer = csaContainer;
        this.divider = divider;
        this.inProgressLabel = inProgressLabel;
        this.liveChannelLogo = liveChannelLogo;
        this.maxImage = maxImage;
        this.programName = programName;
        this.seekBar = seekBar;
        this.thumb = thumb;
        this.thumbContainer = thumbContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZappingItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for the root's LayoutParams. With attachToParent true, parent must
        // be non-null because addView is called on it below.
        View root = inflater.inflate(R.layout.tf1_player_loki_zapping_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZappingItemViewBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in this order: in-progress label, channel title, csa, csa container,
        // divider, channel logo, program name, seekbar, thumb, thumb container, maxImage. If the
        // thumb container is absent, id holds R.id.tf1_player_loki_zapping_item_thumb_container,
        // the message names it, and maxImage is never searched.
        missingId: {
            id = R.id.tf1_player_loki_zapping_in_progress_label;
            TextView inProgressLabel = ViewBindings.findChildViewById(rootView, id);
            if (inProgressLabel == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_channel_title;
            TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
            if (channelTitle == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_csa;
            AppCompatImageView csa = ViewBindings.findChildViewById(rootView, id);
            if (csa == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_csa_container;
            FrameLayout csaContainer = ViewBindings.findChildViewById(rootView, id);
            if (csaContainer == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_live_channel_logo;
            ImageView liveChannelLogo = ViewBindings.findChildViewById(rootView, id);
            if (liveChannelLogo == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_program_name;
            TextView programName = ViewBindings.findChildViewById(rootView, id);
            if (programName == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_seekbar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_thumb;
            ShapeableImageView thumb = ViewBindings.findChildViewById(rootView, id);
            if (thumb == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_item_thumb_container;
            FrameLayout thumbContainer = ViewBindings.findChildViewById(rootView, id);
            if (thumbContainer == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_zapping_max_image;
            TextView maxImage = ViewBindings.findChildViewById(rootView, id);
            if (maxImage == null) {
                break missingId;
            }

            // The arguments follow the constructor's order, not the field order. The root must be
            // a FrameLayout or this cast throws ClassCastException.
            return new ZappingItemViewBinding((FrameLayout) rootView, inProgressLabel, channelTitle, csa,
                    csaContainer, divider, liveChannelLogo, programName, seekBar, thumb, thumbContainer,
                    maxImage);
        }
        // This is reached only by a break. getResourceName gives the package:type/entry name of
        // the failing id, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
