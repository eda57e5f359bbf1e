/*
 * Wraps the settings menu view layout, whose root is itself a RecyclerView, so no child lookups
 * are needed. inflate builds the layout and passes it to bind, which only checks and casts the
 * root.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.tf1.player.ui.loki.R;

public final class SettingsMenuViewBinding implements ViewBinding {
    /**
     * This is the same object as recyclerView, and the binding exposes no other views.
     */
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private SettingsMenuViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tf1_player_loki_settings_menu_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsMenuViewBinding bind(@NonNull View rootView) {
        // There is no id lookup that could fail first, so this check turns a null argument into a
        // NullPointerException whose message is rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any type other than RecyclerView throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new SettingsMenuViewBinding((RecyclerView) rootView, recyclerView);
    }
}
