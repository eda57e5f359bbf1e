package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * Colours of the buttons: "button" of the customisation. disabledBackground is used while
 * accept and refuse are disabled.
 */
public class Button {
    private final JSONObject json;

    public Button(JSONObject json) {
        this.json = json;
    }

    public String getBackgroundcolor() {
        return json.optString("backgroundcolor", null);
    }

    public String getFontcolor() {
        return json.optString("fontcolor", null);
    }

    public String getDisabledBackground() {
        return json.optString("disabledBackground", null);
    }
}
