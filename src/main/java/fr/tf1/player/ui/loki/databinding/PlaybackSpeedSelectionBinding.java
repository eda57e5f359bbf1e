/*
 * Binds the playback speed selection layout: a NestedScrollView root holding a RadioGroup and five
 * AppCompatRadioButton views, one per speed id. inflate builds the tree and passes its root to
 * bind. bind casts the root, finds each button and the group by id, and throws a
 * NullPointerException naming the first id it cannot find. The root is exposed twice, through
 * getRoot and through scrollRoot.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class PlaybackSpeedSelectionBinding implements ViewBinding {
    /**
     * Same object as scrollRoot; both come from the rootView passed to bind.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatRadioButton speed05RadioButton;

    @NonNull
    public final AppCompatRadioButton speed125RadioButton;

    @NonNull
    public final AppCompatRadioButton speed15RadioButton;

    @NonNull
    public final AppCompatRadioButton speed1RadioButton;

    @NonNull
    public final AppCompatRadioButton speed2RadioButton;

    /**
     * Found by id like the buttons. bind does not check that the buttons are children of this
     * group.
     */
    @NonNull
    public final RadioGroup speedGroup;

    @NonNull
    public final NestedScrollView scrollRoot;

    /**
     * All five button parameters share one type, so a call that swaps, say, speed125RadioButton
     * and speed15RadioButton compiles but binds the wrong buttons.
     */
    private PlaybackSpeedSelectionBinding(
            @NonNull NestedScrollView rootView,
            @NonNull AppCompatRadioButton speed05RadioButton,
            @NonNull AppCompatRadioButton speed125RadioButton,
            @NonNull AppCompatRadioButton speed15RadioButton,
            @NonNull AppCompatRadioButton speed1RadioButton,
            @NonNull AppCompatRadioButton speed2RadioButton,
            @NonNull RadioGroup speedGroup,
            @NonNull NestedScrollView scrollRoot) {
        this.rootView = rootView;
        this.speed05RadioButton = speed05RadioButton;
        this.speed125RadioButton = speed125RadioButton;
        this.speed15RadioButton = speed15RadioButton;
        this.speed1RadioButton = speed1RadioButton;
        this.speed2RadioButton = speed2RadioButton;
        this.speedGroup = speedGroup;
        this.scrollRoot = scrollRoot;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaybackSpeedSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // parent only provides layout params here. Attachment happens below when attachToParent is
        // true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_playback_speed_selection_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaybackSpeedSelectionBinding bind(@NonNull View rootView) {
        // Cast first, before any lookup, so a root of another type throws ClassCastException even
        // if every child exists.
        NestedScrollView scrollRoot = (NestedScrollView) rootView;

        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in id order 0_5, 1, 1_25, 1_5, 2, then the group. For example, if
        // playback_speed_1_25 is missing, id is left at that value, the message names it, and the
        // buttons after it are not checked.
        missingId:
        {
            id = R.id.playback_speed_0_5;
            AppCompatRadioButton speed05RadioButton = ViewBindings.findChildViewById(rootView, id);
            if (speed05RadioButton == null) {
                break missingId;
            }

            id = R.id.playback_speed_1;
            AppCompatRadioButton speed1RadioButton = ViewBindings.findChildViewById(rootView, id);
            if (speed1RadioButton == null) {
                break missingId;
            }

            id = R.id.playback_speed_1_25;
            AppCompatRadioButton speed125RadioButton = ViewBindings.findChildViewById(rootView, id);
            if (speed125RadioButton == null) {
                break missingId;
            }

            id = R.id.playback_speed_1_5;
            AppCompatRadioButton speed15RadioButton = ViewBindings.findChildViewById(rootView, id);
            if (speed15RadioButton == null) {
                break missingId;
            }

            id = R.id.playback_speed_2;
            AppCompatRadioButton speed2RadioButton = ViewBindings.findChildViewById(rootView, id);
            if (speed2RadioButton == null) {
                break missingId;
            }

            id = R.id.playback_speed_group;
            RadioGroup speedGroup = ViewBindings.findChildViewById(rootView, id);
            if (speedGroup == null) {
                break missingId;
            }

            // The root is cast again here and passed along with scrollRoot, so both arguments are
            // the same object.
            return new PlaybackSpeedSelectionBinding((NestedScrollView) rootView, speed05RadioButton,
                    speed125RadioButton, speed15RadioButton, speed1RadioButton, speed2RadioButton,
                    speedGroup, scrollRoot);
        }
        // Reached only by a break, so id is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
