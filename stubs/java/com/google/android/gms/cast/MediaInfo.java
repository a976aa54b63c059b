// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// Describes the media a receiver should load.
package com.google.android.gms.cast;

public final class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    /**
     * Stream type, content type and metadata are stored but never read back here, while the Cast
     * SDK's MediaInfo has getters for them.
     */
    private int streamType = STREAM_TYPE_NONE;
    private String contentType;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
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

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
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
