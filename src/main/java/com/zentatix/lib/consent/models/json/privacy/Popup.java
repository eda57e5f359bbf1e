package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * Texts of the first-layer popup: "popup" of the texts. purposeTitle and content may hold
 * "{total_number}", the number of vendors.
 */
public class Popup {
    private final JSONObject json;

    public Popup(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getPurposeTitle() {
        return json.optString("purposeTitle", null);
    }

    public String getSpecialPurposeTitle() {
        return json.optString("specialPurposeTitle", null);
    }

    public String getFeatureTitle() {
        return json.optString("featureTitle", null);
    }

    public String getSpecialFeatureTitle() {
        return json.optString("specialFeatureTitle", null);
    }

    public String getContent() {
        return json.optString("content", null);
    }
}
