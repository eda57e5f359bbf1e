package com.zentatix.lib.consent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentatix.lib.consent.models.json.iab.TCCategory;
import com.zentatix.lib.consent.models.json.privacy.Content;
import com.zentatix.lib.consent.models.json.privacy.Customisation;
import com.zentatix.lib.consent.models.ui.TCConsentElement;
import com.zentatix.lib.core.TCLogger;

import org.json.JSONException;

/**
 * One consent category row: its name, a description, and colours from the optional customisation.
 */
class TCCategoryView extends LinearLayout {
    private TextView bodyTv;
    private TCConsentElement category;
    private final Customisation customisation;
    private TextView titleTv;

    public TCCategoryView(Context context, TCConsentElement category, TCPurposesDetailsFragment parent, Customisation customisation) {
        super(context);
        this.category = category;
        this.customisation = customisation;
        // Inflates with the parent fragment's context but attaches the layout children to this
        // view, so the lookups in initView find them.
        inflate(parent.getContext(), R.layout.tc_pc_category_layout, this);
        initView();
    }

    private void initView() {
        this.titleTv = findViewById(R.id.purposes_group_header);
        this.bodyTv = findViewById(R.id.category_description);
        // A null category leaves both text views with their layout text, but customisation is
        // still applied.
        if (this.category != null) {
            this.titleTv.setText(this.category.getCategory().getName());
            String description = evaluateDescription(this.category.getCategory());
            this.bodyTv.setText(description);
        }
        bindCustomisation();
    }

    /**
     * The legal description wins when present. Otherwise each non-empty illustration becomes one
     * bulleted line ending in a newline. Missing illustrations give an empty string.
     */
    private String evaluateDescription(TCCategory category) {
        if (category.getDescriptionLegal() != null) {
            return category.getDescriptionLegal();
        }
        StringBuilder description = new StringBuilder();
        if (category.getIllustrations() != null) {
            try {
                for (int i = 0; i < category.getIllustrations().length(); i++) {
                    String current = category.getIllustrations().get(i).toString();
                    if (!current.isEmpty()) {
                        description.append('\u2022').append(" ").append(current).append('\n');
                    }
                }
            } catch (JSONException e) {
                TCLogger.getInstance().logMessage("cannot retreive illustrations for category" + category.getId(), Log.ERROR);
            }
        }
        return description.toString();
    }

    private void bindCustomisation() {
        if (this.customisation != null) {
            LinearLayout strokeLayout = findViewById(R.id.categories_stroke_container);
            LinearLayout contentLayout = findViewById(R.id.categories_layout_container);
            Content content = this.customisation.getContent();
            if (content != null) {
                if (content.getBordercolor() != null) {
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string, which aborts building this view.
                    int border = Color.parseColor(content.getBordercolor());
                    // Precondition: the container's background must be a GradientDrawable, or this
                    // cast throws.
                    GradientDrawable backgroundShape = (GradientDrawable) contentLayout.getBackground();
                    // mutate() keeps the stroke change from reaching other views that share the
                    // same drawable state.
                    backgroundShape.mutate();
                    // setStroke takes its width in pixels, so this border is 3 px on every screen
                    // density.
                    backgroundShape.setStroke(3, border);
                    backgroundShape.invalidateSelf();
                }
                if (content.getBackgroundcolor() != null) {
                    strokeLayout.setBackgroundColor(Color.parseColor(content.getBackgroundcolor()));
                }
                if (content.getFontcolor() != null) {
                    int font = Color.parseColor(content.getFontcolor());
                    this.titleTv.setTextColor(font);
                    this.bodyTv.setTextColor(font);
                }
            }
        }
    }
}
