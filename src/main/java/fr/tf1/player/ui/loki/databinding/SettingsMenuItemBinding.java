/*
 * Binds the settings menu item layout, a LinearLayoutCompat root holding an icon, a title and a
 * selected-item text, to typed fields. inflate builds the layout and passes it to bind. bind
 * resolves each child by id and throws naming the first one that is absent, so every field of a
 * returned binding is set.
 */
package fr.tf1.player.ui.loki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tf1.player.ui.loki.R;

public final class SettingsMenuItemBinding implements ViewBinding {
    /**
     * This is the same object as container, because both are the cast root view.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayoutCompat container;

    @NonNull
    public final AppCompatImageView itemIcon;

    @NonNull
    public final AppCompatTextView itemTitle;

    @NonNull
    public final AppCompatTextView selectedItemText;

    /**
     * Two AppCompatTextView parameters, itemTitle and selectedItemText, are positional, so a
     * swapped argument in bind would compile yet point each field at the other view.
     */
    private SettingsMenuItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView itemIcon, @NonNull AppCompatTextView itemTitle, @NonNull LinearLayoutCompat container, @NonNull AppCompatTextView selectedItemText) {
        this.rootView = rootView;
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
        this.container = container;
        this.selectedItemText = selectedItemText;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here only supplies LayoutParams for the root. Attaching happens through
        // addView below, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.tf1_player_loki_settings_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsMenuItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.itemIcon;
            AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            id = R.id.itemTitle;
            AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            // This cast sits between the lookups but needs no id. If the root is another type, it
            // throws ClassCastException rather than the missing-view error.
            LinearLayoutCompat container = (LinearLayoutCompat) rootView;

            id = R.id.selected_item_text;
            AppCompatTextView selectedItemText = ViewBindings.findChildViewById(rootView, id);
            if (selectedItemText == null) {
                break missingId;
            }

            return new SettingsMenuItemBinding((LinearLayoutCompat) rootView, itemIcon, itemTitle,
                    container, selectedItemText);
        }
        // This is reached only through a break, with id still holding the failed lookup. For
        // example, it holds R.id.selected_item_text when the icon and title exist but that text
        // view does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
