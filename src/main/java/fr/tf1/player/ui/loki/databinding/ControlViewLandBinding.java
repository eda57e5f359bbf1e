/*
 * Binds the landscape control layout, whose root is an AccessibilityContainer, to typed fields for
 * its Compose hosts, top controls, preview seek bar, guidelines and nested accessibility
 * containers. inflate creates the tree from the landscape layout and passes the root to bind. bind
 * resolves each child by id in a fixed order and stops at the first miss with a
 * NullPointerException naming that resource. Fields are final and set once in the private
 * constructor, so the binding holds fixed references to the tree it was made from.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.api.accessibility.AccessibilityContainer;
import fr.tf1.player.ui.loki.R;
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView;
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekBarView;

/**
 * Landscape binding.
 */
public final class ControlViewLandBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as accessibilityRoot, since both come from the
     * rootView passed to bind.
     */
    @NonNull
    private final AccessibilityContainer rootView;

    /**
     * Not looked up by id: bind casts the root itself, so this field and getRoot always refer to
     * one view.
     */
    @NonNull
    public final AccessibilityContainer accessibilityRoot;

    @NonNull
    public final AccessibilityContainer bottomAccessibilityContainer;

    @NonNull
    public final ComposeView bottomView;

    @NonNull
    public final ComposeView brightnessBar;

    @NonNull
    public final ComposeView centralControls;

    @NonNull
    public final ComposeView errorView;

    @NonNull
    public final ComposeView fullscreenButton;

    @NonNull
    public final Guideline bottomActionsGuideline;

    @NonNull
    public final ComposeView backgroundView;

    /**
     * Found by id among the root's descendants, so this is a separate ConstraintLayout inside the
     * root, not the root itself.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final ComposeView timeView;

    @NonNull
    public final TopControlView topControls;

    @NonNull
    public final ComposeView tagsView;

    @NonNull
    public final ComposeView muteButton;

    @NonNull
    public final PreviewSeekBarView previewSeekBar;

    @NonNull
    public final Guideline seekbarGuideline;

    @NonNull
    public final AccessibilityContainer topAccessibilityContainer;

    /**
     * Parameters are positional and many share the type ComposeView, so a call that swaps two of
     * them still compiles but binds the wrong views. bind must follow this parameter order, not
     * the field order.
     */
    private ControlViewLandBinding(
            @NonNull AccessibilityContainer rootView,
            @NonNull AccessibilityContainer bottomAccessibilityContainer,
            @NonNull ComposeView bottomView,
            @NonNull ComposeView brightnessBar,
            @NonNull ComposeView centralControls,
            @NonNull ComposeView errorView,
            @NonNull ComposeView fullscreenButton,
            @NonNull Guideline bottomActionsGuideline,
            @NonNull AccessibilityContainer accessibilityRoot,
            @NonNull ComposeView backgroundView,
            @NonNull ComposeView timeView,
            @NonNull TopControlView topControls,
            @NonNull ComposeView muteButton,
            @NonNull PreviewSeekBarView previewSeekBar,
            @NonNull Guideline seekbarGuideline,
            @NonNull ComposeView tagsView,
            @NonNull AccessibilityContainer topAccessibilityContainer,
            @NonNull ConstraintLayout parentLayout) {
        this.rootView = rootView;
        this.bottomAccessibilityContainer = bottomAccessibilityContainer;
        this.bottomView = bottomView;
        this.brightnessBar = brightnessBar;
        this.centralControls = centralControls;
        this.errorView = errorView;
        this.fullscreenButton = fullscreenButton;
        this.bottomActionsGuideline = bottomActionsGuideline;
        this.accessibilityRoot = accessibilityRoot;
        this.backgroundView = backgroundView;
        this.timeView = timeView;
        this.topControls = topControls;
        this.muteButton = muteButton;
        this.previewSeekBar = previewSeekBar;
        this.seekbarGuideline = seekbarGuideline;
        this.tagsView = tagsView;
        this.topAccessibilityContainer = topAccessibilityContainer;
        this.parentLayout = parentLayout;
    }

    @Override
    @NonNull
    public AccessibilityContainer getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlViewLandBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // parent supplies layout params only. The view is added below when attachToParent is true,
        // which then requires a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_control_view_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ControlViewLandBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Every lookup assigns id before searching, so leaving the block by break carries the
        // failing id out. For example, if the first five views are found and the bottom actions
        // guideline is not, id still holds tf1_player_loki_guideline_bottom_actions, and that name
        // goes into the message.
        missingId:
        {
            id = R.id.tf1_player_bottom_accessibility_container;
            AccessibilityContainer bottomAccessibilityContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomAccessibilityContainer == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_compose_bottom_view;
            ComposeView bottomView = ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_compose_brightness_bar;
            ComposeView brightnessBar = ViewBindings.findChildViewById(rootView, id);
            if (brightnessBar == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_error_view;
            ComposeView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_fullscreen_button;
            ComposeView fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }
            id = R.id.tf1_player_loki_guideline_bottom_actions;

            Guideline bottomActionsGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomActionsGuideline == null) {
                break missingId;
            }

            // Cast without an id lookup, in the middle of the checks. A root that is not an
            // AccessibilityContainer throws ClassCastException here instead of the missing-view
            // error, and the later lookups are never tried.
            AccessibilityContainer accessibilityRoot = (AccessibilityContainer) rootView;

            id = R.id.tf1_player_loki_land_central_controls;
            ComposeView centralControls = ViewBindings.findChildViewById(rootView, id);
            if (centralControls == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_land_compose_background_view;
            ComposeView backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_land_time_view;
            ComposeView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_land_top_controls;
            TopControlView topControls = ViewBindings.findChildViewById(rootView, id);
            if (topControls == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_mute_button;
            ComposeView muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_preview_seekbar_view;
            PreviewSeekBarView previewSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (previewSeekBar == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_seekbar_guideline;
            Guideline seekbarGuideline = ViewBindings.findChildViewById(rootView, id);
            if (seekbarGuideline == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_tags_view;
            ComposeView tagsView = ViewBindings.findChildViewById(rootView, id);
            if (tagsView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_top_accessibility_container;
            AccessibilityContainer topAccessibilityContainer = ViewBindings.findChildViewById(rootView, id);
            if (topAccessibilityContainer == null) {
                break missingId;
            }

            id = R.id.tf1_player_parent_constraint_layout;
            ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
            if (parentLayout == null) {
                break missingId;
            }

            // Argument order mirrors the constructor parameters, which differ from both the lookup
            // order and the field order. accessibilityRoot and the first argument are the same
            // object.
            return new ControlViewLandBinding((AccessibilityContainer) rootView,
                    bottomAccessibilityContainer,
                    bottomView,
                    brightnessBar,
                    centralControls,
                    errorView,
                    fullscreenButton,
                    bottomActionsGuideline,
                    accessibilityRoot,
                    backgroundView,
                    timeView,
                    topControls,
                    muteButton,
                    previewSeekBar,
                    seekbarGuideline,
                    tagsView,
                    topAccessibilityContainer,
                    parentLayout);
        }
        // Reached only through a break, so id is the last one assigned before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
