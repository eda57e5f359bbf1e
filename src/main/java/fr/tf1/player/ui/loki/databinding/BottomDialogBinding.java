/*
 * Binds the bottom dialog layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up the title, back, close, content and thumb
 * views by id and fails at once with the resource name of the first one it cannot find. The object
 * only holds final references set once in the private constructor, so bind and inflate are the
 * only ways to obtain one.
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

public final class BottomDialogBinding implements ViewBinding {
    /**
     * Same object as the view passed to bind, cast to ConstraintLayout, and exposed through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatImageView selectionBackButton;

    @NonNull
    public final AppCompatImageView selectionCloseButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final View thumbView;

    private BottomDialogBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull AppCompatImageView selectionBackButton,
            @NonNull AppCompatImageView selectionCloseButton,
            @NonNull AppCompatTextView titleText,
            @NonNull View thumbView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.selectionBackButton = selectionBackButton;
        this.selectionCloseButton = selectionCloseButton;
        this.titleText = titleText;
        this.thumbView = thumbView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params from
        // parent without adding the view. The view is then added by hand below, so the flag alone
        // decides attachment. When attachToParent is true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.tf1_player_loki_fragment_bottom_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each lookup stores its id first, so on a break the variable holds the id that was
        // missing. For example, if the title and back button are found but the close button is
        // not, the message names the close button's resource and the later lookups never run.
        missingId:
        {
            id = R.id.tf1_player_loki_bottom_dialog_panel_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_bottom_dialog_selection_back;
            AppCompatImageView selectionBackButton = ViewBindings.findChildViewById(rootView, id);
            if (selectionBackButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_bottom_dialog_selection_close;
            AppCompatImageView selectionCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (selectionCloseButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_dialog_content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_dialog_thumb;
            View thumbView = ViewBindings.findChildViewById(rootView, id);
            if (thumbView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException
            // even after every child lookup succeeded.
            return new BottomDialogBinding((ConstraintLayout) rootView, contentLayout,
                    selectionBackButton, selectionCloseButton, titleText, thumbView);
        }
        // getResourceName gives the full package:type/entry name, so the error names the view
        // rather than showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
