/*
 * Binds the tooltip panel layout, which has a MaterialButton, a text, an arrow image and a
 * background view inside a ConstraintLayout root. inflate creates the layout and delegates to
 * bind. bind builds the binding only when it finds all four children by id; otherwise it throws
 * naming the first id it could not find.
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

import com.google.android.material.button.MaterialButton;

import fr.tf1.player.ui.loki.R;

public final class TooltipPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton tooltipButton;

    @NonNull
    public final AppCompatTextView tooltipText;

    @NonNull
    public final AppCompatImageView tooltipsArrow;

    /**
     * This field is a plain View, so any view class with this id satisfies the lookup.
     */
    @NonNull
    public final View tooltipsBackground;

    private TooltipPanelBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tooltipButton, @NonNull AppCompatTextView tooltipText, @NonNull AppCompatImageView tooltipsArrow, @NonNull View tooltipsBackground) {
        this.rootView = rootView;
        this.tooltipButton = tooltipButton;
        this.tooltipText = tooltipText;
        this.tooltipsArrow = tooltipsArrow;
        this.tooltipsBackground = tooltipsBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TooltipPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to generate LayoutParams at this point. When attachToParent is true,
        // the view is attached below with addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_tooltip_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TooltipPanelBinding bind(@NonNull View rootView) {
        int id;
        // The lookups go button, text, arrow, background. If only the background is absent, id is
        // left at R.id.tf1_player_loki_tooltips_background when the block is left, and that name
        // appears in the thrown message.
        missingId: {
            id = R.id.tf1_player_loki_tooltip_button;
            MaterialButton tooltipButton = ViewBindings.findChildViewById(rootView, id);
            if (tooltipButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_tooltip_text;
            AppCompatTextView tooltipText = ViewBindings.findChildViewById(rootView, id);
            if (tooltipText == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_tooltips_arrow;
            AppCompatImageView tooltipsArrow = ViewBindings.findChildViewById(rootView, id);
            if (tooltipsArrow == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_tooltips_background;
            View tooltipsBackground = ViewBindings.findChildViewById(rootView, id);
            if (tooltipsBackground == null) {
                break missingId;
            }

            // This cast runs only after all four children are found, so a root that is not a
            // ConstraintLayout fails here with ClassCastException.
            return new TooltipPanelBinding((ConstraintLayout) rootView, tooltipButton, tooltipText,
                    tooltipsArrow, tooltipsBackground);
        }
        // getResourceName turns the integer id into its package:type/entry form, so the message
        // shows a readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
