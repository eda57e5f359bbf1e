/*
 * Types the TCCategory entries that PrivacyJson reads from "specialPurposes".
 */
package com.zentatix.lib.consent.models.json.iab;

import org.json.JSONObject;

public class IABSpecialPurpose extends TCCategory {
    public IABSpecialPurpose(JSONObject json) {
        super(json);
    }
}
