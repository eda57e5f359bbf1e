/*
 * Reads, writes and removes IAB TCF consent values in shared preferences through
 * TCSharedPreferences. Each call passes the caller's Context and true as the flag before it. All
 * members are static and hold no state of their own; the preference store, keyed by the constants
 * below, is the only shared state. setCMPSDKID writes the CMP id and then four default values, so
 * calling it after custom setters for those keys overwrites them. resetIABData removes the core
 * consent keys but leaves the additional consent string and per-purpose restriction keys in place;
 * resetACData clears the additional consent string alone.
 */
package com.zentatix.lib.tciab.consent;

import android.content.Context;
import android.util.Log;

import com.zentatix.lib.core.TCSharedPreferences;

import java.util.Map;

/**
 * This class is here to set or get the IAB CMP Consent data that are saved in the SharedPreferences.
 */
public class TCCMPStorage {


    /**
     * Preference key names for each stored value; kTCCreatedDate uses its own prefix, unlike the
     * IABTCF keys around it.
     */
    private static final String kIABCMPID = "IABTCF_CmpSdkID";
    private static final String kIABCMPSDKVersion = "IABTCF_CmpSdkVersion";
    private static final String kIABPolicyVersion = "IABTCF_PolicyVersion";
    private static final String kTCCreatedDate = "TCTCF_CreatedDate";
    private static final String kIABConsentString = "IABTCF_TCString";
    private static final String kIABVendorConsent = "IABTCF_VendorConsents";
    private static final String kIABVendorLegitimate = "IABTCF_VendorLegitimateInterests";
    private static final String kIABPurposeConsent = "IABTCF_PurposeConsents";
    private static final String kIABPurposeLegitimate = "IABTCF_PurposeLegitimateInterests";
    private static final String kIABSpecialFeatures = "IABTCF_SpecialFeaturesOptIns";
    private static final String kIABPurposeOneTreat = "IABTCF_PurposeOneTreatment";
    private static final String kIABPubCountryCode = "IABTCF_PublisherCC";
    private static final String kIABSubjectToGDPR = "IABTCF_gdprApplies";
    private static final String kIABNonStandardStack = "IABTCF_UseNonStandardStacks";
    private static final String kIABPubConsent = "IABTCF_PublisherConsent";
    private static final String kIABPubCustomPurposes = "IABTCF_PublisherCustomPurposesConsents";
    private static final String kIABPubLegitimate = "IABTCF_PublisherLegitimateInterests";
    private static final String kIABPubCustomPurposesLegitimate = "IABTCF_PublisherCustomPurposesLegitimateInterests";
    /**
     * Used as a prefix rather than a full key: setPublisherRestrictions appends a purpose id, so
     * the id "3" gives the key "IABTCF_PublisherRestrictions3".
     */
    private static final String kIABPublisherRestriction = "IABTCF_PublisherRestrictions";
    private static final String kIABACString = "IABTCF_AddtlConsent";

    /**
     * Stored as the value when there is no created date, and appended to a long to turn it into
     * its decimal text.
     */
    private static final String EMPTY_DEFAULT_STRING ="";

    /**
     * Returns whatever the preference helper yields for the TC string key, which saveConsentString
     * writes.
     */
    public static String getConsentString(Context context){
        return TCSharedPreferences.retrieveInfoFromSharedPreferences(kIABConsentString,true,context);
    }

    public static String getACString(Context context){
        return TCSharedPreferences.retrieveInfoFromSharedPreferences(kIABACString,true,context);
    }

    /**
     * Set the consent string we have received.
     */
    public static void saveConsentString(Context context,String consentString){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABConsentString,consentString,true,context);
    }

    public static void setCMPSDKID(Context context){
        // Writes the fixed id 90 as an int. The four calls after it then set their keys
        // unconditionally, replacing any values stored there before.
        TCSharedPreferences.saveInfoToSharedPreferences(kIABCMPID,90 ,true,context);
        // Default values: subject to GDPR, unknown publisher country, purpose one treatment and non-standard stacks off
        setSubjectToGDPR(context, 1);
        setPublisherCC( context, "AA");
        setPurposeOneTreatment(context, 0);
        setNonStdStack(context, 0);
    }

    /**
     * Like setPurposeOneTreatment below, this stores any int without a range check, unlike
     * setSubjectToGDPR.
     */
    private static void setNonStdStack(Context context, int nonStdStack){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABNonStandardStack,nonStdStack ,true,context);
    }

    private static void setPurposeOneTreatment(Context context, int purposeOneTreatment){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABPurposeOneTreat,purposeOneTreatment ,true,context);
    }
    public static void setSubjectToGDPR(Context context, int subjectToGDPR){
        // Only -1, 0 and 1 are accepted. A value such as 2 logs an error and leaves the previously
        // stored value untouched.
        if (subjectToGDPR == -1||subjectToGDPR ==1||subjectToGDPR==0){
            TCSharedPreferences.saveInfoToSharedPreferences(kIABSubjectToGDPR,subjectToGDPR ,true,context);
        }else{
            Log.e("TCCMPStorage","Error setting subjectToGDPR. It should be either -1 for unset, 0 for not subject or 1 for subject to GDPR");
        }
    }
    public static void setPublisherCC(Context context, String countryCode){
        // The code is stored as given, with no length or case check; setCMPSDKID writes "AA" here.
        TCSharedPreferences.saveInfoToSharedPreferences(kIABPubCountryCode,countryCode ,true,context);
    }

    public static void setCMPSDKVersion(Context context, int CMPSDKVersion){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABCMPSDKVersion,CMPSDKVersion ,true,context);
    }

    /**
     * This the policy version of the TC string
     */
    public static void setPolicyVersion(Context context, int policyVersion){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABPolicyVersion,policyVersion ,true,context);
    }

    public static void setCreatedDate(Context context, long createdDate){
        // A zero timestamp is stored as empty text. Any other value, for example 12345, is stored
        // as the string "12345", so getCreatedDate returns text that callers must parse
        // themselves.
        if (createdDate==0){
            TCSharedPreferences.saveInfoToSharedPreferences(kTCCreatedDate, EMPTY_DEFAULT_STRING,true,context);

        }else{
            TCSharedPreferences.saveInfoToSharedPreferences(kTCCreatedDate, createdDate+EMPTY_DEFAULT_STRING,true,context);
        }
    }
    public static void setVendorConsent(Context context,String vendorConsent){
        // This and the other string setters below store their argument verbatim, with no format
        // validation.
        TCSharedPreferences.saveInfoToSharedPreferences(kIABVendorConsent, vendorConsent,true,context);
    }

    public static void setVendorLegitimateInterest(Context context, String vendorLegitimateInterest){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABVendorLegitimate, vendorLegitimateInterest,true,context);
    }

    public static void setPurposeConsent(Context context,String purposeConsent){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABPurposeConsent, purposeConsent,true,context);
    }

    public static void setPurposeLegitimateInterest(Context context,String purposeLegitimate){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABPurposeLegitimate, purposeLegitimate,true,context);
    }

    public static void setSpecialFeaturesConsent(Context context,String specialFeatures){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABSpecialFeatures,specialFeatures,true,context);
    }


    /**
     * Stored under a key that resetIABData does not remove; only resetACData clears it.
     */
    public static void setACString(Context context, String acString){
        TCSharedPreferences.saveInfoToSharedPreferences(kIABACString,acString,true,context);
    }

    public static String getCreatedDate(Context context){
        return TCSharedPreferences.retrieveInfoFromSharedPreferences(kTCCreatedDate,true,context);
    }

    public static void setPublisherRestrictions(Context context, Map<String,String> restrictionTable){
        // Writes one key per map entry and skips entries whose value is null. For example, {"2":
        // "1", "7": null} writes only IABTCF_PublisherRestrictions2. Keys left over from earlier
        // calls are not cleared, and resetIABData leaves them in place too. A null map throws a
        // NullPointerException when keySet is called.
        for (String purposeIdString: restrictionTable.keySet()) {
            String restriction = restrictionTable.get(purposeIdString);
            if (restriction!=null) {
                TCSharedPreferences.saveInfoToSharedPreferences(kIABPublisherRestriction + purposeIdString,restriction,true,context);

            }
        }
    }

    /**
     * Reset the IAB data.
     */
    public static void resetIABData(Context context){
        // Each removal is independent, so the order does not matter. The additional consent string
        // and restriction keys survive this reset.
        TCSharedPreferences.removeFromSharedPreferences(kIABConsentString,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kTCCreatedDate,true,context);

        TCSharedPreferences.removeFromSharedPreferences(kIABSpecialFeatures,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABPurposeConsent,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABPurposeLegitimate,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABVendorLegitimate,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABVendorConsent,true,context);

        TCSharedPreferences.removeFromSharedPreferences(kIABPurposeOneTreat,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABPubCountryCode,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABSubjectToGDPR,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABNonStandardStack,true,context);


        TCSharedPreferences.removeFromSharedPreferences(kIABPolicyVersion,true,context);
        // The CMP id and its defaults are removed here, so setCMPSDKID must run again to restore
        // them.
        TCSharedPreferences.removeFromSharedPreferences(kIABCMPID,true,context);
        TCSharedPreferences.removeFromSharedPreferences(kIABCMPSDKVersion,true,context);

    }

    /**
     * Clears the additional consent string separately from resetIABData, so either set can be
     * reset without touching the other.
     */
    public static void resetACData(Context context){
        TCSharedPreferences.removeFromSharedPreferences(kIABACString,true,context);
    }
}
