// Stand-in for Google Cast's MediaInfo: the content URL, stream type, content type and metadata
// of one media item, built with MediaInfo.Builder.
package com.google.android.gms.cast;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        streamType = builder.streamType;
        contentType = builder.contentType;
        metadata = builder.metadata;
    }

    /**
     * The entity this media stands for. The builder here takes no entity, so the content URL
     * identifies it.
     */
    public String getEntity() {
        return contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return contentType + " " + contentId + " (stream type " + streamType + ")";
    }

    public static class Builder {
        private final String contentId;
        private int streamType;
        private String contentType;
        private MediaMetadata metadata;

        /**
         * @param contentId the URL the device plays
         */
        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
