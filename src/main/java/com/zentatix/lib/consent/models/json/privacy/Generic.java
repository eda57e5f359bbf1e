/*
 * Reads the shared button labels and the partners-link text from the "generic" object at each
 * call. Each getter returns null when its key is missing, and the caller chooses what to show
 * instead.
 */
package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * Texts shared by the privacy screens: "generic" of the texts.
 */
public class Generic {
    private final JSONObject json;

    public Generic(JSONObject json) {
        this.json = json;
    }

    public String getAcceptAllButton() {
        return json.optString("acceptAllButton", null);
    }

    public String getRefuseAllButton() {
        return json.optString("refuseAllButton", null);
    }

    public String getDetailButton() {
        return json.optString("detailButton", null);
    }

    /**
     * The link text that TCSimpleTextAreaView puts on its own line after the body.
     */
    public String getPartnersLinkText() {
        return json.optString("partnersLinkText", null);
    }
}
