/*
 * Builds a vertical section from three TextViews added in this order: a bold header, the item
 * names one per line, each after a bullet, and a link whose whole text carries the given
 * ClickableSpan. LinkMovementMethod makes that span respond to taps. When customisation has a
 * content font colour, all three views take it.
 */
package com.zentatix.lib.consent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentatix.lib.consent.models.json.iab.TCCategory;
import com.zentatix.lib.consent.models.json.privacy.Customisation;

import java.util.List;

/**
 * One section of the popup: a header, the names of its IAB purposes or features as a bulleted
 * list, and the partners link, whose tap runs the given span.
 */
public class TCCategoriesView<T extends TCCategory> extends LinearLayout {

    public TCCategoriesView(Context context, List<T> items, String header, String linkText, ClickableSpan clickableSpan, Customisation customisation) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels; for example, density 2.0 gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView headerTv = new TextView(context);
        headerTv.setText(header);
        headerTv.setTypeface(Typeface.DEFAULT_BOLD);
        StringBuilder names = new StringBuilder();
        for (T item : items) {
            names.append('\u2022').append(' ').append(item.getName()).append('\n');
        }
        TextView itemsTv = new TextView(context);
        // trim drops the final newline; with no items the list text is an empty string.
        itemsTv.setText(names.toString().trim());
        TextView linkTv = new TextView(context);
        SpannableString link = new SpannableString(linkText);
        link.setSpan(clickableSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkTv.setText(link);
        linkTv.setMovementMethod(LinkMovementMethod.getInstance());
        for (TextView textView : new TextView[]{headerTv, itemsTv, linkTv}) {
            if (customisation != null && customisation.getContent() != null && customisation.getContent().getFontcolor() != null) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // read, which stops the view from being built.
                textView.setTextColor(Color.parseColor(customisation.getContent().getFontcolor()));
            }
            addView(textView);
        }
    }
}
