/*
 * Wraps the "texts" object and hands out its "generic" and "popup" parts. Both are built again on
 * each call, with no check that the part exists.
 */
package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * "texts" of the privacy configuration.
 */
public class Texts {
    private final JSONObject json;

    public Texts(JSONObject json) {
        this.json = json;
    }

    public Generic getGeneric() {
        return new Generic(json.optJSONObject("generic"));
    }

    public Popup getPopup() {
        return new Popup(json.optJSONObject("popup"));
    }
}
