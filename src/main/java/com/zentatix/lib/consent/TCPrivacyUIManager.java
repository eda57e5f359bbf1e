/*
 * Gives the privacy center's screens one entry point to the TCConsent singleton. Each getter asks
 * TCConsent.getInstance() again on every call, so nothing is cached here. The category lists are
 * rebuilt from the configuration JSON each time. The accept-all and refuse-all handlers log their
 * source at INFO through TCLogger, which prints only when TCDebug's level allows, and then pass
 * the decision on to TCConsent.
 */
package com.zentatix.lib.consent;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.zentatix.lib.consent.models.json.iab.IABFeature;
import com.zentatix.lib.consent.models.json.iab.IABPurpose;
import com.zentatix.lib.consent.models.json.iab.IABSpecialFeature;
import com.zentatix.lib.consent.models.json.iab.IABSpecialPurpose;
import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.core.TCLogger;

import java.util.List;

/**
 * What the privacy center's screens show and do: the configuration of TCConsent, and the choices
 * the user makes there.
 */
public class TCPrivacyUIManager {
    /**
     * Nothing in this class reads or writes this field.
     */
    TCPopUpFragment mHomeFragment;

    public PrivacyJson getPrivacyJson() {
        return TCConsent.getInstance().getPrivacyJson();
    }

    /**
     * Each call builds a new list of new objects from the configuration, so a caller that keeps
     * the list holds a snapshot.
     */
    public List<IABPurpose> getPurposesIAB() {
        return getPrivacyJson().getPurposes();
    }

    public List<IABSpecialPurpose> getSpecialPurposesIAB() {
        return getPrivacyJson().getSpecialPurposes();
    }

    public List<IABFeature> getFeaturesIAB() {
        return getPrivacyJson().getFeatures();
    }

    public List<IABSpecialFeature> getSpecialFeaturesIAB() {
        return getPrivacyJson().getSpecialFeatures();
    }

    /**
     * The count comes straight from TCConsent, not from the vendors array read through
     * getPrivacyJson.
     */
    public int getNumIABVendors() {
        return TCConsent.getInstance().getNumberOfIABVendors();
    }

    /** The theme's accent colour (android:colorAccent). */
    public int getSystemColorAccent(Context context) {
        // resolveAttribute with resolveRefs true follows references, so data ends up holding the
        // colour value itself. If the theme lacks the attribute, the fresh TypedValue keeps data
        // at 0.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    public void onAcceptAll(ETCConsentSource source) {
        TCLogger.getInstance().logMessage("accept all from " + source, Log.INFO);
        TCConsent.getInstance().acceptAllConsent();
    }

    public void onRefuseAll(ETCConsentSource source) {
        TCLogger.getInstance().logMessage("refuse all from " + source, Log.INFO);
        TCConsent.getInstance().refuseAllConsent();
    }
}
