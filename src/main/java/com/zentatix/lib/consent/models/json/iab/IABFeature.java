/*
 * Types the TCCategory entries that PrivacyJson reads from "features".
 */
package com.zentatix.lib.consent.models.json.iab;

import org.json.JSONObject;

public class IABFeature extends TCCategory {
    public IABFeature(JSONObject json) {
        super(json);
    }
}
