package com.zentatix.lib.consent.models.json.iab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the privacy configuration: a consent category, an IAB purpose or feature, or a
 * vendor. "purposes" lists the IAB purposes a category grants or a vendor needs, "specialFeatures"
 * the IAB special features a category opts in to.
 */
public class TCCategory {
    private final int id;
    private final String name;
    private final String descriptionLegal;
    private final JSONArray illustrations;
    private final List<Integer> purposes;
    private final List<Integer> specialFeatures;

    public TCCategory(JSONObject json) {
        this.id = json.optInt("id");
        this.name = json.optString("name", "");
        this.descriptionLegal = json.optString("descriptionLegal", null);
        this.illustrations = json.optJSONArray("illustrations");
        this.purposes = ids(json.optJSONArray("purposes"));
        this.specialFeatures = ids(json.optJSONArray("specialFeatures"));
    }

    private static List<Integer> ids(JSONArray array) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optInt(i));
        }
        return ids;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionLegal() {
        return descriptionLegal;
    }

    public JSONArray getIllustrations() {
        return illustrations;
    }

    public List<Integer> getPurposes() {
        return purposes;
    }

    public List<Integer> getSpecialFeatures() {
        return specialFeatures;
    }
}
