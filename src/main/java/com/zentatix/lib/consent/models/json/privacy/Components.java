package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "components" of the privacy configuration: firstLayerButton orders the popup's buttons
 * ("AcceptAll", "RefuseAll", "Detail") from left to right.
 */
public class Components {
    private final JSONObject json;

    public Components(JSONObject json) {
        this.json = json;
    }

    public List<String> getFirstLayerButton() {
        JSONArray names = json.optJSONArray("firstLayerButton");
        if (names == null) {
            return null;
        }
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            buttons.add(names.optString(i));
        }
        return buttons;
    }
}
