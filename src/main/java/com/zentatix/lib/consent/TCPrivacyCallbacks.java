package com.zentatix.lib.consent;

import java.util.Map;

/**
 * Told by TCConsent about consent changes. consentUpdated gets every configured category key
 * ("PRIVACY_CAT_<id>") with "1" or "0" after each save; consentCategoryChanged follows when a save
 * changed a category that had been stored before.
 */
public interface TCPrivacyCallbacks {
    void consentUpdated(Map<String, String> categories);

    void consentCategoryChanged();

    void consentOutdated();

    void significantChangesInPrivacy();
}
