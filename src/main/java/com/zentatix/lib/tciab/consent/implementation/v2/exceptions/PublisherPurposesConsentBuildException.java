package com.zentatix.lib.tciab.consent.implementation.v2.exceptions;

/**
 * Thrown by PublisherPurposesConsentBuilder.build() when an input was not given.
 */
public class PublisherPurposesConsentBuildException extends RuntimeException {

    public PublisherPurposesConsentBuildException(final String message) {
        super(message);
    }
}
