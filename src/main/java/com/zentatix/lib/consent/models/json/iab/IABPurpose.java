/*
 * Types the TCCategory entries that PrivacyJson reads from "purposes".
 */
package com.zentatix.lib.consent.models.json.iab;

import org.json.JSONObject;

public class IABPurpose extends TCCategory {
    public IABPurpose(JSONObject json) {
        super(json);
    }
}
