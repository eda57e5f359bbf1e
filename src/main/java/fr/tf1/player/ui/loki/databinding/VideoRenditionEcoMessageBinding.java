/*
 * Binds the video rendition eco message layout, which is a title, a title logo and a description
 * in a ConstraintLayout root. It uses the same qualityTitle, qualityTitleLogo and
 * qualityDescription ids as RadioCustomBinding, but it has no check image and no layout alias for
 * the root. inflate delegates to bind, which throws naming the first id it does not find.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class VideoRenditionEcoMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView qualityDescription;

    @NonNull
    public final AppCompatTextView qualityTitle;

    @NonNull
    public final AppCompatImageView qualityTitleLogo;

    /**
     * The two AppCompatTextView parameters come first and are positional. The order in bind's
     * call, description then title, must match or the fields would swap silently.
     */
    private VideoRenditionEcoMessageBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView qualityDescription, @NonNull AppCompatTextView qualityTitle, @NonNull AppCompatImageView qualityTitleLogo) {
        this.rootView = rootView;
        this.qualityDescription = qualityDescription;
        this.qualityTitle = qualityTitle;
        this.qualityTitleLogo = qualityTitleLogo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoRenditionEcoMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies LayoutParams during inflation. With attachToParent true, parent
        // must be non-null, since the view is added to it below.
        View root = inflater.inflate(R.layout.tf1_player_loki_video_rendition_eco_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoRenditionEcoMessageBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run description, title, logo. If the description is found but the title is
        // not, id is left at R.id.qualityTitle, the message names it, and the logo is never
        // searched.
        missingId: {
            id = R.id.qualityDescription;
            AppCompatTextView qualityDescription = ViewBindings.findChildViewById(rootView, id);
            if (qualityDescription == null) {
                break missingId;
            }

            id = R.id.qualityTitle;
            AppCompatTextView qualityTitle = ViewBindings.findChildViewById(rootView, id);
            if (qualityTitle == null) {
                break missingId;
            }

            id = R.id.qualityTitleLogo;
            AppCompatImageView qualityTitleLogo = ViewBindings.findChildViewById(rootView, id);
            if (qualityTitleLogo == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException, even
            // when all three children were found.
            return new VideoRenditionEcoMessageBinding((ConstraintLayout) rootView, qualityDescription,
                    qualityTitle, qualityTitleLogo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
