/*
 * Holds typed references for the track selection layout inside a NestedScrollView root: an audio
 * title with its RadioGroup, and a subtitle title with its RadioGroup. inflate builds the layout
 * and calls bind. bind finds the four children by id, reuses the root as the layout field, and
 * throws naming the first view that is missing.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class TrackSelectionViewBinding implements ViewBinding {
    /**
     * This is the same object as layout, because both come from the cast root.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView audioTitle;

    @NonNull
    public final RadioGroup audioTrackOptionsGroup;

    @NonNull
    public final RadioGroup subtitleOptionsGroup;

    @NonNull
    public final TextView subtitleTitle;

    @NonNull
    public final NestedScrollView layout;

    /**
     * The two TextView parameters and the two RadioGroup parameters are positional. bind passes
     * them audio before subtitle, and swapping either pair would still compile.
     */
    private TrackSelectionViewBinding(@NonNull NestedScrollView rootView, @NonNull TextView audioTitle, @NonNull RadioGroup audioTrackOptionsGroup, @NonNull RadioGroup subtitleOptionsGroup, @NonNull TextView subtitleTitle, @NonNull NestedScrollView layout) {
        this.rootView = rootView;
        this.audioTitle = audioTitle;
        this.audioTrackOptionsGroup = audioTrackOptionsGroup;
        this.subtitleOptionsGroup = subtitleOptionsGroup;
        this.subtitleTitle = subtitleTitle;
        this.layout = layout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static TrackSelectionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its LayoutParams but not attached. With
        // attachToParent true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.tf1_player_loki_track_selection_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrackSelectionViewBinding bind(@NonNull View rootView) {
        int id;
        // If audio_title and audioTrackOptionsGroup are found but subtitleOptionsGroup is not, id
        // stays at R.id.subtitleOptionsGroup and the thrown message names it. subtitle_title is
        // then never looked up.
        missingId: {
            id = R.id.audio_title;
            TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
            if (audioTitle == null) {
                break missingId;
            }

            id = R.id.audioTrackOptionsGroup;
            RadioGroup audioTrackOptionsGroup = ViewBindings.findChildViewById(rootView, id);
            if (audioTrackOptionsGroup == null) {
                break missingId;
            }

            id = R.id.subtitleOptionsGroup;
            RadioGroup subtitleOptionsGroup = ViewBindings.findChildViewById(rootView, id);
            if (subtitleOptionsGroup == null) {
                break missingId;
            }

            id = R.id.subtitle_title;
            TextView subtitleTitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTitle == null) {
                break missingId;
            }

            // The cast happens only after every child is found. A wrong root type therefore
            // surfaces as ClassCastException only when no view is missing.
            NestedScrollView layout = (NestedScrollView) rootView;

            return new TrackSelectionViewBinding((NestedScrollView) rootView, audioTitle,
                    audioTrackOptionsGroup, subtitleOptionsGroup, subtitleTitle, layout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
