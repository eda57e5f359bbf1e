/*
 * Reads the colour strings of the customisation's "content" object at each call. Each getter
 * returns null when its key is missing.
 */
package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * Colours of the privacy screens: "content" of the customisation.
 */
public class Content {
    private final JSONObject json;

    public Content(JSONObject json) {
        this.json = json;
    }

    public String getBordercolor() {
        // optString with a null fallback gives null for a missing key. Callers check for null
        // before passing the value to Color.parseColor.
        return json.optString("bordercolor", null);
    }

    public String getBackgroundcolor() {
        return json.optString("backgroundcolor", null);
    }

    public String getFontcolor() {
        return json.optString("fontcolor", null);
    }
}
