/*
 * One shared instance, set up with site id, privacy id and context, reads categories, purposes,
 * special features, vendors and providers from the configuration. saveConsent merges the given
 * choices with the stored ones, stores them with a timestamp, derives the IAB data in saveIABData,
 * and only then calls the registered callbacks. encodeTCString writes the core segment field by
 * field into a Bits buffer, chooses range or bit-field vendor encoding by size, and appends the
 * publisher segment. The stat methods only write log lines.
 */
package com.zentatix.lib.consent;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.zentatix.lib.consent.models.json.iab.TCCategory;
import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.core.TCDebug;
import com.zentatix.lib.core.TCLogger;
import com.zentatix.lib.core.TCSharedPreferences;
import com.zentatix.lib.tciab.Bits;
import com.zentatix.lib.tciab.consent.TCCMPStorage;
import com.zentatix.lib.tciab.consent.implementation.v1.ByteBufferBackedVendorConsent;
import com.zentatix.lib.tciab.consent.implementation.v2.builders.PublisherPurposesConsentBuilder;
import com.zentatix.lib.tciab.consent.range.RangeEntry;
import com.zentatix.lib.tciab.consent.range.SingleRangeEntry;
import com.zentatix.lib.tciab.consent.range.StartEndRangeEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The consent of the user for the categories of the privacy configuration (assets/privacy.json).
 * Each category is stored as "PRIVACY_CAT_<id>" = "1" or "0" in the library's preferences; each
 * save also writes the IAB TCF v2 data (TC string and bit strings) through TCCMPStorage, from the
 * IAB purposes and special features that the accepted categories grant and the vendors whose
 * purposes are all granted.
 */
public class TCConsent {
    /**
     * Package-visible so TCConsentAPI reads the same keys; category 3, for example, is stored
     * under PRIVACY_CAT_3.
     */
    static final String kCategoryPrefix = "PRIVACY_CAT_";
    /** Time of the last save; its presence means that consent was given. */
    static final String kConsentDate = "PRIVACY_CONSENT_DATE";
    private static final String CONFIGURATION = "privacy.json";
    /**
     * CmpId and CmpVersion take 12 bits each in the TC string and the policy version takes 6; the
     * version and the policy version are also stored through TCCMPStorage.
     */
    private static final int CMP_ID = 90;
    private static final int CMP_VERSION = 1;
    private static final int TCF_POLICY_VERSION = 4;

    private static TCConsent instance;

    public boolean enableIAB;
    public boolean deactivateBackButton;

    private final List<TCPrivacyCallbacks> callbacks = new ArrayList<>();
    private Context context;
    private int siteId;
    /**
     * Also written into the 6-bit field after CmpVersion in the TC string, which holds values 0 to
     * 63.
     */
    private int privacyId;
    private boolean useAcString;
    /**
     * Used until setLanguage is called; setLetters reads the first two characters, so the value
     * needs at least two.
     */
    private String language = "en";
    private PrivacyJson privacyJson;

    private TCConsent() {
    }

    public static synchronized TCConsent getInstance() {
        if (instance == null) {
            instance = new TCConsent();
        }
        return instance;
    }

    /** With true, each save also writes the additional-consent string of the accepted providers. */
    public void useAcString(boolean useAcString) {
        this.useAcString = useAcString;
    }

    /** Loads the privacy configuration; must run before the other calls. */
    public void setSiteIDPrivacyIDAppContext(int siteId, int privacyId, Context context) {
        this.siteId = siteId;
        this.privacyId = privacyId;
        this.context = context.getApplicationContext();
        try (InputStream in = this.context.getAssets().open(CONFIGURATION)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            privacyJson = new PrivacyJson(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
        } catch (Exception e) {
            // A missing asset or malformed JSON ends here; siteId, privacyId and context are
            // already replaced, but privacyJson keeps its earlier value, which is null on a first
            // call.
            throw new IllegalStateException("cannot read the privacy configuration " + CONFIGURATION, e);
        }
        enableIAB = privacyJson.isEnableIAB();
    }

    public void registerCallback(TCPrivacyCallbacks callback) {
        callbacks.add(callback);
    }

    /** The language of the consent, written into the TC string (two letters). */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the given categories ("PRIVACY_CAT_<id>" = "1" or "0"); the other configured
     * categories keep their stored value, or "0" if they have none.
     */
    public void saveConsent(Map<String, String> consent) {
        Map<String, String> categories = new LinkedHashMap<>();
        boolean changed = false;
        for (TCCategory category : privacyJson.getCategories()) {
            String key = kCategoryPrefix + category.getId();
            String stored = TCSharedPreferences.retrieveInfoFromSharedPreferences(key, false, context);
            // For example, with "1" stored for category 1, nothing stored for category 2 and
            // consent {PRIVACY_CAT_2: "1"}, category 1 keeps "1" and category 2 gets "1".
            String value = consent.containsKey(key) ? consent.get(key) : (stored.isEmpty() ? "0" : stored);
            // A change counts only when an earlier stored value is replaced by a different one, so
            // in that example changed stays false.
            changed |= !stored.isEmpty() && !stored.equals(value);
            categories.put(key, value);
            TCSharedPreferences.saveInfoToSharedPreferences(key, value, false, context);
        }
        long now = System.currentTimeMillis();
        // The date is saved before the IAB data, so TCConsentAPI already reports consent as given
        // if a later step throws.
        TCSharedPreferences.saveInfoToSharedPreferences(kConsentDate, String.valueOf(now), false, context);
        saveIABData(categories, now);
        // Iterating over a copy lets a callback register another one without a
        // ConcurrentModificationException; consentCategoryChanged follows consentUpdated only when
        // changed is true.
        for (TCPrivacyCallbacks callback : new ArrayList<>(callbacks)) {
            if (TCDebug.isNotificationLog()) {
                TCLogger.getInstance().logMessage("consentUpdated " + categories, Log.INFO);
            }
            callback.consentUpdated(categories);
            if (changed) {
                callback.consentCategoryChanged();
            }
        }
    }

    public void acceptAllConsent() {
        // Every configured category gets "1" and goes through the same save, IAB and callback
        // path; refuseAllConsent does the same with "0".
        saveConsent(allCategories("1"));
    }

    public void refuseAllConsent() {
        saveConsent(allCategories("0"));
    }

    /**
     * This method and the two below only write an INFO log line naming the event, the site id and
     * the privacy id.
     */
    public void statViewBanner() {
        logStat("viewBanner");
    }

    public void statViewPrivacyPoliciesFromBanner() {
        logStat("viewPrivacyPoliciesFromBanner");
    }

    public void statViewPrivacyCenter() {
        logStat("viewPrivacyCenter");
    }

    /** The configured categories with their stored value ("0" when none): {"PRIVACY_CAT_<id>": "1", ...}. */
    public String getConsentAsJson() {
        JSONObject json = new JSONObject();
        for (TCCategory category : privacyJson.getCategories()) {
            String key = kCategoryPrefix + category.getId();
            String stored = TCSharedPreferences.retrieveInfoFromSharedPreferences(key, false, context);
            try {
                json.put(key, stored.isEmpty() ? "0" : stored);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json.toString();
    }

    public int getNumberOfIABVendors() {
        return privacyJson.getVendors().size();
    }

    PrivacyJson getPrivacyJson() {
        return privacyJson;
    }

    private Map<String, String> allCategories(String value) {
        Map<String, String> consent = new LinkedHashMap<>();
        for (TCCategory category : privacyJson.getCategories()) {
            consent.put(kCategoryPrefix + category.getId(), value);
        }
        return consent;
    }

    private void logStat(String name) {
        TCLogger.getInstance().logMessage("stat " + name + " site " + siteId + " privacy " + privacyId, Log.INFO);
    }

    private void saveIABData(Map<String, String> categories, long now) {
        Set<Integer> purposes = new TreeSet<>();
        Set<Integer> specialFeatures = new TreeSet<>();
        for (TCCategory category : privacyJson.getCategories()) {
            // Only an exact "1" counts as accepted; accepted categories with purposes {1, 2} and
            // {2, 3} give purposes {1, 2, 3}.
            if ("1".equals(categories.get(kCategoryPrefix + category.getId()))) {
                purposes.addAll(category.getPurposes());
                specialFeatures.addAll(category.getSpecialFeatures());
            }
        }
        Set<Integer> vendors = granted(privacyJson.getVendors(), purposes);
        // The creation date is written on the first save only and kept afterwards, while the
        // update date is the current time on every save.
        if (TCCMPStorage.getCreatedDate(context).isEmpty()) {
            TCCMPStorage.setCreatedDate(context, now);
        }
        long created = Long.parseLong(TCCMPStorage.getCreatedDate(context));
        TCCMPStorage.setCMPSDKID(context);
        TCCMPStorage.setCMPSDKVersion(context, CMP_VERSION);
        TCCMPStorage.setPolicyVersion(context, TCF_POLICY_VERSION);
        // The purpose and special-feature strings cover ids 1 to the number of configured entries;
        // legitimate interests are all "0" for purposes and empty for vendors.
        TCCMPStorage.setPurposeConsent(context, bitString(purposes, privacyJson.getPurposes().size()));
        TCCMPStorage.setPurposeLegitimateInterest(context, bitString(Collections.emptySet(), privacyJson.getPurposes().size()));
        TCCMPStorage.setSpecialFeaturesConsent(context, bitString(specialFeatures, privacyJson.getSpecialFeatures().size()));
        // The vendor string runs up to the highest granted id, so it is empty when no vendor is
        // granted.
        int maxVendorId = vendors.isEmpty() ? 0 : Collections.max(vendors);
        TCCMPStorage.setVendorConsent(context, bitString(vendors, maxVendorId));
        TCCMPStorage.setVendorLegitimateInterest(context, "");
        TCCMPStorage.saveConsentString(context, encodeTCString(created, now, purposes, specialFeatures, vendors));
        if (useAcString) {
            // For example, providers 5 and 12 give "1~5.12", and with none granted the string
            // stays "1~".
            StringBuilder acString = new StringBuilder("1~");
            for (int provider : granted(privacyJson.getAcProviders(), purposes)) {
                acString.append(acString.length() > 2 ? "." : "").append(provider);
            }
            TCCMPStorage.setACString(context, acString.toString());
        } else {
            TCCMPStorage.resetACData(context);
        }
    }

    /** The ids of the entries whose purposes are all granted. */
    private static Set<Integer> granted(List<TCCategory> entries, Set<Integer> purposes) {
        // A TreeSet returns ids in ascending order, which the range search in encodeTCString
        // needs, and merges duplicates.
        Set<Integer> ids = new TreeSet<>();
        for (TCCategory entry : entries) {
            // containsAll on an empty list is true, so an entry with no purposes is always
            // granted.
            if (purposes.containsAll(entry.getPurposes())) {
                ids.add(entry.getId());
            }
        }
        return ids;
    }

    /** "1" at position id - 1 of each id in the set, "0" elsewhere, for ids 1 to length. */
    private static String bitString(Set<Integer> ids, int length) {
        StringBuilder bits = new StringBuilder();
        for (int id = 1; id <= length; id++) {
            // For example, ids {1, 3} with length 4 give "1010"; ids above length are left out.
            bits.append(ids.contains(id) ? '1' : '0');
        }
        return bits.toString();
    }

    /**
     * The TC string: the TCF v2 core segment, then the publisher TC segment. Vendor consents are
     * written as a bit field or as range entries, whichever is shorter; no legitimate interests
     * and no publisher restrictions.
     */
    private String encodeTCString(long created, long updated, Set<Integer> purposes, Set<Integer> specialFeatures, Set<Integer> vendors) {
        int maxVendorId = vendors.isEmpty() ? 0 : Collections.max(vendors);
        List<RangeEntry> ranges = new ArrayList<>();
        // Starts at 12 for the entry count written before the ranges; each addRange call adds the
        // size of its entry.
        int rangeBits = 12;
        Integer start = null;
        int previous = 0;
        // Walks the ids in ascending order and closes a run at each gap: {1, 2, 3, 7} gives a
        // range from 1 to 3 and a single entry 7.
        for (int vendor : vendors) {
            if (start != null && vendor != previous + 1) {
                rangeBits += addRange(ranges, start, previous);
                start = null;
            }
            if (start == null) {
                start = vendor;
            }
            previous = vendor;
        }
        if (start != null) {
            rangeBits += addRange(ranges, start, previous);
        }
        // Ranges are used only when strictly shorter; with no vendors, 12 < 0 is false and an
        // empty bit field is used.
        boolean rangeEncoding = rangeBits < maxVendorId;
        // 213 bits hold the fields up to the publisher country. Two groups of 17 are each a
        // MaxVendorId with its encoding flag, one for consents and one for the empty
        // legitimate-interest section. The last 12 are the restriction count.
        int size = 213 + 17 + (rangeEncoding ? rangeBits : maxVendorId) + 17 + 12;
        // A new Java byte array is all zeros, so every field left unwritten reads as 0; with no
        // vendors, 259 bits round up to 33 bytes.
        Bits bits = new Bits(new byte[(size + 7) / 8]);
        // Version 2 in 6 bits; each setInt returns the offset just past its field, so the calls
        // lay the fields end to end.
        int offset = bits.setInt(0, 6, 2);
        offset = setDeciseconds(bits, offset, created);
        offset = setDeciseconds(bits, offset, updated);
        offset = bits.setInt(offset, 12, CMP_ID);
        offset = bits.setInt(offset, 12, CMP_VERSION);
        offset = bits.setInt(offset, 6, privacyId);
        // Two 6-bit letters; "en" becomes 4 and 13.
        offset = setLetters(bits, offset, language);
        offset = bits.setInt(offset, 12, privacyJson.getVendorListVersion());
        offset = bits.setInt(offset, 6, TCF_POLICY_VERSION);
        bits.setBit(offset); // IsServiceSpecific
        offset += 2; // UseNonStandardTexts = 0
        // Special features take 12 bits and purposes 24; setField drops any id beyond each width.
        offset = setField(bits, offset, 12, specialFeatures);
        offset = setField(bits, offset, 24, purposes);
        offset += 24 + 1; // no purpose legitimate interests, PurposeOneTreatment = 0
        offset = setLetters(bits, offset, "AA");
        offset = bits.setInt(offset, 16, maxVendorId);
        // With range encoding, the flag bit is set, then a 12-bit entry count is written, then
        // each entry, whose appendTo returns the offset after it.
        if (rangeEncoding) {
            bits.setBit(offset);
            offset = bits.setInt(offset + 1, 12, ranges.size());
            for (RangeEntry range : ranges) {
                offset = range.appendTo(bits, offset);
            }
        } else {
            // offset + 1 leaves the flag bit at 0, which marks bit-field encoding.
            offset = setField(bits, offset + 1, maxVendorId, vendors);
        }
        // Vendor legitimate interests: MaxVendorId 0, bit field; then no publisher restrictions.
        String core = Base64.encodeToString(new ByteBufferBackedVendorConsent(bits).toByteArray(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The publisher segment carries the same consented purposes and no legitimate interests or
        // custom purposes; the base64url core segment, without padding or line breaks, comes
        // before it, joined by a dot.
        String publisher = new PublisherPurposesConsentBuilder()
                .withPurposesConsent(purposes)
                .withPurposesLITransparency(Collections.emptySet())
                .withCustomPurposes(Collections.emptySet())
                .withCustomPurposesLegInterests(Collections.emptySet())
                .build();
        return core + "." + publisher;
    }

    private static int addRange(List<RangeEntry> ranges, int start, int end) {
        // A lone id becomes a single entry and a run becomes a start-end entry; the returned size
        // is added to rangeBits.
        RangeEntry range = start == end ? new SingleRangeEntry(start) : new StartEndRangeEntry(start, end);
        ranges.add(range);
        return range.size();
    }

    /** 36 bits of deciseconds, written as two 18-bit halves. */
    private static int setDeciseconds(Bits bits, int offset, long millis) {
        // For example, 1,000,000 ms is 10,000 deciseconds, so the high half is 0 and the low half
        // is 10,000; the split keeps each part within an int.
        long deciseconds = millis / 100;
        offset = bits.setInt(offset, 18, (int) (deciseconds >>> 18));
        return bits.setInt(offset, 18, (int) (deciseconds & 0x3FFFF));
    }

    /** Two letters, 6 bits each (A = 0). */
    private static int setLetters(Bits bits, int offset, String letters) {
        String upper = letters.toUpperCase(Locale.ROOT);
        offset = bits.setInt(offset, 6, upper.charAt(0) - 'A');
        return bits.setInt(offset, 6, upper.charAt(1) - 'A');
    }

    /** A bit field of the given length: bit id - 1 set for each id in the set. */
    private static int setField(Bits bits, int offset, int length, Set<Integer> ids) {
        for (int id : ids) {
            // Ids outside 1 to length are skipped; for example, id 2 sets the bit at offset + 1.
            if (id >= 1 && id <= length) {
                bits.setBit(offset + id - 1);
            }
        }
        return offset + length;
    }
}
