package com.zentatix.lib.tciab.consent.implementation.v2.builders;

import android.util.Base64;

import com.zentatix.lib.tciab.Bits;
import com.zentatix.lib.tciab.consent.implementation.v1.ByteBufferBackedVendorConsent;
import com.zentatix.lib.tciab.consent.implementation.v2.exceptions.PublisherPurposesConsentBuildException;

import java.util.Collections;
import java.util.Set;

/**
 * Builds the publisher purposes segment and returns it as URL-safe Base64 with no padding and no
 * line breaks. All four sets must be given before build().
 */
public class PublisherPurposesConsentBuilder {

    private Set<Integer> pubPurposesConsent;
    private Set<Integer> pubPurposesLITransparency;

    private Set<Integer> customPurposesConsent;
    private Set<Integer> customPurposesLITransparency;

    public PublisherPurposesConsentBuilder withPurposesConsent(final Set<Integer> pubPurposesConsent) {
        this.pubPurposesConsent = pubPurposesConsent;
        return this;
    }

    public PublisherPurposesConsentBuilder withPurposesLITransparency(final Set<Integer> pubPurposesLITransparency) {
        this.pubPurposesLITransparency = pubPurposesLITransparency;
        return this;
    }

    public PublisherPurposesConsentBuilder withCustomPurposes(final Set<Integer> customPurposesConsent) {
        this.customPurposesConsent = customPurposesConsent;
        return this;
    }

    public PublisherPurposesConsentBuilder withCustomPurposesLegInterests(final Set<Integer> customPurposesLITransparency) {
        this.customPurposesLITransparency = customPurposesLITransparency;
        return this;
    }

    /**
     * Only publisher purpose ids 1 to 24 are written; other ids in those sets are ignored. The
     * number of custom purposes is the highest id in customPurposesConsent, so LI transparency ids
     * above that id are dropped. The count field is 6 bits wide, so that highest id must be at
     * most 63.
     */
    public String build() {
        checkInputs();

        // number of custom purposes = highest id
        int numCustomPurposes = customPurposesConsent.size() > 0 ? Collections.max(customPurposesConsent) : 0;

        // 3-bit segment type
        // 24-bit purposes consent
        // 24-bit purposes LI transparency
        // 6-bit number of custom purposes
        // numCustomPurposes + numCustomPurposes bitfields
        int numBits = 57 + (2 * numCustomPurposes);
        // Rounds the bit count up to whole bytes. With 3 custom purposes, 57 + 6 = 63 bits, so 7
        // full bytes plus 1 gives 8. With no custom purposes it is 57 bits, which also needs 8
        // bytes.
        int sizeInBytes = (numBits / 8) + ((numBits % 8 == 0) ? 0 : 1);
        Bits core = new Bits(new byte[sizeInBytes]);

        // segment type - [0-2]
        core.setInt(0, 3, 3);

        // purposes consent - [3-26]
        for (int purposeId = 0; purposeId < 24; purposeId++) {
            // accepted purpose? then set this bit (Bits is initially all zeros)
            if (pubPurposesConsent.contains(purposeId + 1)) {
                core.setBit(3 + purposeId);
            } else {
                core.unsetBit(3 + purposeId);
            }
        }

        // purposes LI transparency - [27-50]
        for (int purposeId = 0; purposeId < 24; purposeId++) {
            // accepted LIT purpose? then set this bit (Bits is initially all zeros)
            if (pubPurposesLITransparency.contains(purposeId + 1)) {
                core.setBit(27 + purposeId);
            } else {
                core.unsetBit(27 + purposeId);
            }
        }

        // set the number of custom purposes - [51-56]
        final int customPurposeCtxOffset = core.setInt(51, 6, numCustomPurposes);

        // custom purpose consent (for custom purpose ID #n, set bit (n - 1)
        for (int purposeId = 0; purposeId < numCustomPurposes; purposeId++) {
            // accepted purpose? then set this bit (Bits is initially all zeros)
            if (customPurposesConsent.contains(purposeId + 1)) {
                core.setBit(purposeId + customPurposeCtxOffset);
            } else {
                core.unsetBit(purposeId + customPurposeCtxOffset);
            }
        }

        // custom purpose legitimate interest transparency (for purpose ID #n, set bit (n - 1)
        final int customPurposeLIContextOffset = customPurposeCtxOffset + numCustomPurposes;
        // The LI transparency bitfield starts right after the consent bitfield, and both are
        // numCustomPurposes bits long. With 3 custom purposes, consent uses offset+0..2 and LI
        // starts at offset+3.
        for (int purposeId = 0; purposeId < numCustomPurposes; purposeId++) {
            // accepted purpose? then set this bit (Bits is initially all zeros)
            if (customPurposesLITransparency.contains(purposeId + 1)) {
                core.setBit(purposeId + customPurposeLIContextOffset);
            } else {
                core.unsetBit(purposeId + customPurposeLIContextOffset);
            }
        }
        // Flags: '-' and '_' replace '+' and '/', and there is no trailing '=' and no newline, so
        // the result can be embedded in a consent string as is.
        return Base64.encodeToString(new ByteBufferBackedVendorConsent(core).toByteArray(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }


    /**
     * Only null is rejected. An empty set is accepted and gives an all-zero field. An empty custom
     * set gives a count of 0 and no custom bitfields.
     */
    private void checkInputs() {
        if (pubPurposesConsent == null) {
            throw new PublisherPurposesConsentBuildException("pubPurposesConsent must be set");
        }
        if (pubPurposesLITransparency == null) {
            throw new PublisherPurposesConsentBuildException("pubPurposesLITransparency must be set");
        }
        if (customPurposesConsent == null) {
            throw new PublisherPurposesConsentBuildException("customPurposesConsent or must be set");
        }
        if (customPurposesLITransparency == null) {
            throw new PublisherPurposesConsentBuildException("customPurposesLITransparency or must be set");
        }

    }


}
