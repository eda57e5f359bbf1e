package com.zentatix.lib.consent;

/**
 * Where a consent choice was made, for the logs.
 */
public enum ETCConsentSource {
    PrivacyCenter
}
