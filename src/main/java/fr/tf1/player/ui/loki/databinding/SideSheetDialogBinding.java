/*
 * Gives typed access to the side sheet dialog layout under a ConstraintLayout root, which holds a
 * thumb view, back and close images, a title and a content FrameLayout. A short inflate overload
 * forwards to the full one with no parent, and both paths end in bind. bind resolves the five
 * children by id in a fixed order and throws naming the first one it cannot find.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class SideSheetDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This field is typed as plain View, so the lookup accepts a view of any class that has this
     * id.
     */
    @NonNull
    public final View dialogThumb;

    @NonNull
    public final AppCompatImageView sideDialogBack;

    @NonNull
    public final AppCompatImageView sideDialogClose;

    @NonNull
    public final FrameLayout sideDialogContentLayout;

    @NonNull
    public final TextView sideDialogTitle;

    /**
     * sideDialogBack and sideDialogClose share a type and are positional, so their order in bind's
     * call decides which image each field refers to.
     */
    private SideSheetDialogBinding(@NonNull ConstraintLayout rootView, @NonNull View dialogThumb, @NonNull AppCompatImageView sideDialogBack, @NonNull AppCompatImageView sideDialogClose, @NonNull FrameLayout sideDialogContentLayout, @NonNull TextView sideDialogTitle) {
        this.rootView = rootView;
        this.dialogThumb = dialogThumb;
        this.sideDialogBack = sideDialogBack;
        this.sideDialogClose = sideDialogClose;
        this.sideDialogContentLayout = sideDialogContentLayout;
        this.sideDialogTitle = sideDialogTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SideSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no LayoutParams are generated for the root, so its layout_
        // attributes from XML are not applied. Passing false here keeps addView from being called
        // on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SideSheetDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent only supplies LayoutParams; attachToParent true needs a non-null parent
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.tf1_player_loki_side_sheet_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SideSheetDialogBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in this order: thumb, back, close, content layout, title. The first null
        // breaks out with id still set, so if back is found but close is not, the message names
        // the close id and the later two are never searched.
        missingId: {
            id = R.id.tf1_player_loki_dialog_thumb;
            View dialogThumb = ViewBindings.findChildViewById(rootView, id);
            if (dialogThumb == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_side_dialog_back;
            AppCompatImageView sideDialogBack = ViewBindings.findChildViewById(rootView, id);
            if (sideDialogBack == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_side_dialog_close;
            AppCompatImageView sideDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (sideDialogClose == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_side_dialog_content_layout;
            FrameLayout sideDialogContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (sideDialogContentLayout == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_side_dialog_title;
            TextView sideDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (sideDialogTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. If it is not, this cast throws
            // ClassCastException instead of the missing-view exception.
            return new SideSheetDialogBinding((ConstraintLayout) rootView, dialogThumb, sideDialogBack,
                    sideDialogClose, sideDialogContentLayout, sideDialogTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
