package com.zentatix.lib.consent;

public final class ConsentGenerated {
    /**
     * Compile-time constant, so callers inline its value when compiled.
     */
    public static final String kTCConsentVersion = "5.3.4";

    private ConsentGenerated() {
    }
}
