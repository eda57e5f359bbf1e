/*
 * Holds typed references to the views of the radio custom layout, which are a check image, a
 * title, a title logo and a description inside a ConstraintLayout root. inflate builds that layout
 * and hands it to bind, and bind can also be called on a view that already holds it. bind looks
 * each child up by id and throws naming the first one it cannot find, so every field of a returned
 * binding is set.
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

public final class RadioCustomBinding implements ViewBinding {
    /**
     * This is the view returned by getRoot, and it is the same object as layout because both come
     * from casting the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatImageView qualityCheck;

    @NonNull
    public final AppCompatTextView qualityDescription;

    @NonNull
    public final AppCompatTextView qualityTitle;

    @NonNull
    public final AppCompatImageView qualityTitleLogo;

    /**
     * The arguments are positional, and two pairs share a type. Swapping qualityTitle and
     * qualityDescription, or the two image views, would still compile, so the order in bind's call
     * must match this list.
     */
    private RadioCustomBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView qualityCheck, @NonNull AppCompatTextView qualityDescription, @NonNull AppCompatTextView qualityTitle, @NonNull AppCompatImageView qualityTitleLogo, @NonNull ConstraintLayout layout) {
        this.rootView = rootView;
        this.qualityCheck = qualityCheck;
        this.qualityDescription = qualityDescription;
        this.qualityTitle = qualityTitle;
        this.qualityTitleLogo = qualityTitleLogo;
        this.layout = layout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given parent so the root gets matching LayoutParams, but it is not
        // attached here; addView below does that by hand, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_radio_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioCustomBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so a break leaves id on the failing view. For
        // example, if quality_check and qualityDescription are found but qualityTitle is not, the
        // message names qualityTitle and qualityTitleLogo is never searched.
        missingId: {
            id = R.id.quality_check;
            AppCompatImageView qualityCheck = ViewBindings.findChildViewById(rootView, id);
            if (qualityCheck == null) {
                break missingId;
            }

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

            // The root itself becomes the layout field, so rootView must be a ConstraintLayout or
            // this cast throws ClassCastException.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            return new RadioCustomBinding((ConstraintLayout) rootView, qualityCheck, qualityDescription,
                    qualityTitle, qualityTitleLogo, layout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
