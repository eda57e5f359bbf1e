// Stand-in for com.google.android.gms:play-services-cast (CastMediaControlIntent); see
// com/google/android/gms/cast/framework/CastContext.
package com.google.android.gms.cast;

/** The media route category of the cast devices able to run a receiver application. */
public final class CastMediaControlIntent {
    /** The receiver that plays the address of the media it is given. */
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
