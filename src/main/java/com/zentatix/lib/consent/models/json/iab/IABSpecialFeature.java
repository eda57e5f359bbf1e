/*
 * Types the TCCategory entries that PrivacyJson reads from "specialFeatures".
 */
package com.zentatix.lib.consent.models.json.iab;

import org.json.JSONObject;

public class IABSpecialFeature extends TCCategory {
    public IABSpecialFeature(JSONObject json) {
        super(json);
    }
}
