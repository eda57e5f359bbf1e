/*
 * Binds a container holding both the landscape and the portrait control views. Unlike the other
 * bindings, inflate adds the layout's views straight into the given parent and then binds that
 * parent, so the parent becomes the binding root. bind requires both implementations to be present
 * and throws a NullPointerException naming the first id it cannot find.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;
import fr.tf1.player.ui.loki.widget.controls.ControlViewLandImpl;
import fr.tf1.player.ui.loki.widget.controls.ControlViewPortraitImpl;

/**
 * A switch for landscape and portrait UI.
 */
public final class ControlViewSwitcherBinding implements ViewBinding {
    /**
     * A plain View that bind receives without any cast, so any view whose children include both
     * ids can serve as root.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ControlViewLandImpl controlViewLand;

    @NonNull
    public final ControlViewPortraitImpl controlViewPortrait;

    private ControlViewSwitcherBinding(
            @NonNull View rootView,
            @NonNull ControlViewLandImpl controlViewLand,
            @NonNull ControlViewPortraitImpl controlViewPortrait) {
        this.rootView = rootView;
        this.controlViewLand = controlViewLand;
        this.controlViewPortrait = controlViewPortrait;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlViewSwitcherBinding inflate(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        // The annotation is not enforced at runtime, so a null parent is caught here with a
        // message naming the argument, before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent. That is why parent,
        // not the returned view, is bound next.
        inflater.inflate(R.layout.tf1_player_loki_control_view_switcher, parent);
        return bind(parent);
    }

    @NonNull
    public static ControlViewSwitcherBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // Both lookups are required; a hierarchy holding only one of the two control views
            // fails with the missing one's name.
            id = R.id.tf1_player_loki_control_view_landscape;
            ControlViewLandImpl controlViewLand = ViewBindings.findChildViewById(rootView, id);
            if (controlViewLand == null) {
                break missingId;
            }

            id = R.id.tf1_player_loki_control_view_portrait;
            ControlViewPortraitImpl controlViewPortrait = ViewBindings.findChildViewById(rootView, id);
            if (controlViewPortrait == null) {
                break missingId;
            }

            return new ControlViewSwitcherBinding(rootView, controlViewLand, controlViewPortrait);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
