package com.zentatix.lib.serverside;

import android.content.Context;

import com.zentatix.lib.core.TCSharedPreferences;

import java.util.UUID;

/**
 * Values the library adds to what it sends, such as the user's unique identifier, which is kept
 * across launches once a context is known.
 */
public final class TCPredefinedVariables {
    private static final String kUniqueIdentifier = "TC_UNIQUE_IDENTIFIER";
    private static final TCPredefinedVariables INSTANCE = new TCPredefinedVariables();

    private String uniqueIdentifier = UUID.randomUUID().toString();

    private TCPredefinedVariables() {
    }

    public static TCPredefinedVariables getInstance() {
        return INSTANCE;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Takes the stored identifier, or stores the current one on first use.
     */
    void load(Context context) {
        String stored = TCSharedPreferences.retrieveInfoFromSharedPreferences(kUniqueIdentifier, false, context);
        if (stored.isEmpty()) {
            TCSharedPreferences.saveInfoToSharedPreferences(kUniqueIdentifier, uniqueIdentifier, false, context);
        } else {
            uniqueIdentifier = stored;
        }
    }
}
