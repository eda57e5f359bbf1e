// Stand-in for com.google.android.gms:play-services-cast (MediaInfo). The served Cast framework runs its
// sessions inside Google Play services, which no JVM has; see standin/StandInCastDevice.
package com.google.android.gms.cast;

/** What a receiver is asked to play: its address, stream type, length (ms, -1 unknown) and metadata. */
public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType = STREAM_TYPE_BUFFERED;
    private long streamDuration = -1;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            info.streamDuration = streamDuration;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
