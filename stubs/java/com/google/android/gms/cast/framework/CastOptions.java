// Stand-in for com.google.android.gms:play-services-cast-framework (CastOptions); see CastContext.
package com.google.android.gms.cast.framework;

/** The app's cast settings: the receiver application its sessions run. */
public class CastOptions {
    private final String receiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    /**
     * Sets only the receiver id; the library's builder also takes other settings, such as
     * namespaces and media options.
     */
    public static class Builder {
        private String receiverApplicationId;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId);
        }
    }
}
