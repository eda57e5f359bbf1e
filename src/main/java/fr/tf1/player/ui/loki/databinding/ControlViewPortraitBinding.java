/*
 * Binds the portrait control layout to typed fields, matching the landscape binding except that it
 * has no brightness bar, bottom Compose view or top accessibility container. inflate creates the
 * tree from the portrait layout and passes its root to bind. bind resolves each child by id in
 * order and throws a NullPointerException naming the first one missing. Most ids carry a portrait
 * prefix, while the bottom accessibility container, tags view and parent constraint layout use the
 * same ids as the landscape layout.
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
 * Portrait binding.
 */
public final class ControlViewPortraitBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as accessibilityRoot.
     */
    @NonNull
    private final AccessibilityContainer rootView;

    /**
     * The root cast to its own type, not a looked-up child. Here the cast happens only after every
     * id lookup has succeeded.
     */
    @NonNull
    public final AccessibilityContainer accessibilityRoot;

    @NonNull
    public final AccessibilityContainer bottomAccessibilityContainer;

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

    /**
     * accessibilityRoot comes last here, unlike in the landscape constructor. With this many
     * ComposeView parameters, a misordered call compiles silently and binds the wrong views.
     */
    private ControlViewPortraitBinding(
            @NonNull AccessibilityContainer rootView,
            @NonNull AccessibilityContainer bottomAccessibilityContainer,
            @NonNull ComposeView centralControls,
            @NonNull ComposeView errorView,
            @NonNull ComposeView fullscreenButton,
            @NonNull Guideline bottomActionsGuideline,
            @NonNull ComposeView backgroundView,
            @NonNull ComposeView timeView,
            @NonNull TopControlView topControls,
            @NonNull ComposeView tagsView,
            @NonNull ConstraintLayout parentLayout,
            @NonNull ComposeView muteButton,
            @NonNull PreviewSeekBarView previewSeekBar,
            @NonNull Guideline seekbarGuideline,
            @NonNull AccessibilityContainer accessibilityRoot) {
        this.rootView = rootView;
        this.bottomAccessibilityContainer = bottomAccessibilityContainer;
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
        this.parentLayout = parentLayout;
    }

    @Override
    @NonNull
    public AccessibilityContainer getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // parent only provides layout params during inflation. Attachment happens below when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_control_view_portrait, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ControlViewPortraitBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before each search, so a break leaves it on the missing view. For example, if
        // central controls are found but the background view is not, id is
        // tf1_player_loki_portrait_compose_background_view when control leaves the block.
        missingId:
        {
            id = R.id.tf1_player_bottom_accessibility_container;
            AccessibilityContainer bottomAccessibilityContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomAccessibilityContainer == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_central_controls;
            ComposeView centralControls = ViewBindings.findChildViewById(rootView, id);
            if (centralControls == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_compose_background_view;
            ComposeView backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_error_view;
            ComposeView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_fullscreen_button;
            ComposeView fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_guideline_bottom_actions;
            Guideline bottomActionsGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomActionsGuideline == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_mute_button;
            ComposeView muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_preview_seekbar_view;
            PreviewSeekBarView previewSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (previewSeekBar == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_seekbar_guideline;
            Guideline seekbarGuideline = ViewBindings.findChildViewById(rootView, id);
            if (seekbarGuideline == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_time_view;
            ComposeView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_portrait_top_controls;
            TopControlView topControls = ViewBindings.findChildViewById(rootView, id);
            if (topControls == null) {
                break missingId;
            }

            // Shares its id with the landscape layout, so it has no portrait prefix.
            id = R.id.tf1_player_loki_tags_view;
            ComposeView tagsView = ViewBindings.findChildViewById(rootView, id);
            if (tagsView == null) {
                break missingId;
            }

            id = R.id.tf1_player_parent_constraint_layout;
            ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
            if (parentLayout == null) {
                break missingId;
            }

            // A root that is not an AccessibilityContainer fails here with ClassCastException,
            // only after every child was found.
            AccessibilityContainer accessibilityRoot = (AccessibilityContainer) rootView;

            return new ControlViewPortraitBinding((AccessibilityContainer) rootView,
                    bottomAccessibilityContainer,
                    centralControls,
                    errorView,
                    fullscreenButton,
                    bottomActionsGuideline,
                    backgroundView,
                    timeView,
                    topControls,
                    tagsView,
                    parentLayout,
                    muteButton,
                    previewSeekBar,
                    seekbarGuideline,
                    accessibilityRoot);
        }
        // getResourceName turns the integer id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
