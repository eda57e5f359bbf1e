/*
 * Wraps the parsed privacy configuration and reads it at call time. Each getter looks up its key
 * in the JSON, wraps objects in small reader classes, and maps arrays through one generic helper
 * into new TCCategory subclasses. Nothing is cached, so every call returns fresh objects that
 * match the JSON as it stands. Missing parts differ by getter: customisation and components become
 * null, texts is wrapped even when absent, and lists come back empty.
 */
package com.zentatix.lib.consent.models.json.privacy;

import com.zentatix.lib.consent.models.json.iab.IABFeature;
import com.zentatix.lib.consent.models.json.iab.IABPurpose;
import com.zentatix.lib.consent.models.json.iab.IABSpecialFeature;
import com.zentatix.lib.consent.models.json.iab.IABSpecialPurpose;
import com.zentatix.lib.consent.models.json.iab.TCCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The privacy configuration (assets/privacy.json): texts, colours, the consent categories, the IAB
 * purposes and features shown, the IAB vendors and the additional-consent providers.
 */
public class PrivacyJson {
    private final JSONObject json;

    public PrivacyJson(JSONObject json) {
        this.json = json;
    }

    public Customisation getCustomisation() {
        JSONObject customisation = json.optJSONObject("customisation");
        return customisation == null ? null : new Customisation(customisation);
    }

    /**
     * Unlike customisation and components, texts is wrapped even when the key is missing; Texts
     * then holds null.
     */
    public Texts getTexts() {
        return new Texts(json.optJSONObject("texts"));
    }

    public Components getComponents() {
        JSONObject components = json.optJSONObject("components");
        return components == null ? null : new Components(components);
    }

    public boolean isEnableIAB() {
        // optBoolean gives false for a missing key. A string "true" in any letter case also counts
        // as true.
        return json.optBoolean("enableIAB");
    }

    public int getVendorListVersion() {
        // A missing or non-numeric value gives 0.
        return json.optInt("vendorListVersion");
    }

    public List<TCCategory> getCategories() {
        return list("categories", TCCategory::new);
    }

    public List<IABPurpose> getPurposes() {
        return list("purposes", IABPurpose::new);
    }

    public List<IABSpecialPurpose> getSpecialPurposes() {
        return list("specialPurposes", IABSpecialPurpose::new);
    }

    public List<IABFeature> getFeatures() {
        return list("features", IABFeature::new);
    }

    public List<IABSpecialFeature> getSpecialFeatures() {
        return list("specialFeatures", IABSpecialFeature::new);
    }

    /** IAB vendors: id, name and the purposes they need consent for. */
    public List<TCCategory> getVendors() {
        return list("vendors", TCCategory::new);
    }

    /** Additional-consent providers (not in the IAB list): id, name and their purposes. */
    public List<TCCategory> getAcProviders() {
        return list("acProviders", TCCategory::new);
    }

    /**
     * Generic helper behind every list getter. make is a constructor reference, so the same loop
     * turns "purposes" into IABPurpose objects and "vendors" into plain TCCategory objects.
     */
    private <T> List<T> list(String key, Function<JSONObject, T> make) {
        List<T> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        // A missing array ends the loop at once, and the result is an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Items keep the order of the JSON array.
            items.add(make.apply(array.optJSONObject(i)));
        }
        return items;
    }
}
