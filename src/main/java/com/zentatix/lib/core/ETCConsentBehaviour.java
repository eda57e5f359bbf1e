package com.zentatix.lib.core;

/**
 * How the server-side tagging treats the user's consent: PB_ALWAYS_ENABLED sends every event.
 */
public enum ETCConsentBehaviour {
    PB_ALWAYS_ENABLED
}
