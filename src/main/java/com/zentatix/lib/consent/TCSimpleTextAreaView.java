/*
 * Shows the popup's body and the partners link as one TextView. The link text goes on its own line
 * after the body, and only that range carries the clickable span.
 */
package com.zentatix.lib.consent;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zentatix.lib.consent.models.json.privacy.Customisation;

/**
 * The popup's body text, followed by the partners link, whose tap runs the given span.
 */
public class TCSimpleTextAreaView extends TextView {

    public TCSimpleTextAreaView(Context context, String body, String linkText, ClickableSpan clickableSpan, Customisation customisation) {
        super(context);
        // This is 8 density-independent pixels. For example, at density 2.0 the padding is 16
        // pixels on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        SpannableString text = new SpannableString(body + "\n" + linkText);
        // The span starts just past the body and the newline. For body "Hi" (length 2) it covers
        // index 3 to the end, so only the link text is tappable.
        text.setSpan(clickableSpan, body.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        if (customisation != null && customisation.getContent() != null && customisation.getContent().getFontcolor() != null) {
            setTextColor(Color.parseColor(customisation.getContent().getFontcolor()));
        }
    }
}
