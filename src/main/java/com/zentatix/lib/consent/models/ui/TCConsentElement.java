package com.zentatix.lib.consent.models.ui;

import com.zentatix.lib.consent.models.json.iab.TCCategory;

/**
 * One row of the purposes step: the category it shows.
 */
public class TCConsentElement {
    private final TCCategory category;

    public TCConsentElement(TCCategory category) {
        this.category = category;
    }

    public TCCategory getCategory() {
        return category;
    }
}
