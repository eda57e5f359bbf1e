/*
 * Reads the same preference keys TCConsent writes. Consent counts as given once any save has
 * stored a date, and a category counts as accepted only when its stored value is exactly "1", so
 * unsaved or unknown ids give false.
 */
package com.zentatix.lib.consent;

import android.content.Context;

import com.zentatix.lib.core.TCSharedPreferences;

/**
 * Reads the stored consent without needing TCConsent to be set up.
 */
public final class TCConsentAPI {
    private TCConsentAPI() {
    }

    public static boolean isConsentAlreadyGiven(Context context) {
        return !TCSharedPreferences.retrieveInfoFromSharedPreferences(TCConsent.kConsentDate, false, context).isEmpty();
    }

    public static boolean isCategoryAccepted(int categoryId, Context context) {
        return "1".equals(TCSharedPreferences.retrieveInfoFromSharedPreferences(TCConsent.kCategoryPrefix + categoryId, false, context));
    }
}
