// Stand-in for comScore's streaming.ContentMetadata (com.comscore:android-analytics): metadata of
// a content asset, built with its Builder: media type (ContentType), length in milliseconds,
// whether it is an audio stream, and custom labels.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class ContentMetadata extends AssetMetadata {

    private final boolean audioStream;

    private ContentMetadata(Builder builder) {
        super(builder.mediaType, builder.length, builder.customLabels);
        audioStream = builder.audioStream;
    }

    @Override
    public String toString() {
        return "ContentMetadata{mediaType=" + mediaType + ", length=" + length + ", audio=" + audioStream
                + ", labels=" + customLabels + "}";
    }

    public static class Builder {

        private int mediaType;
        private long length;
        private boolean audioStream;
        private Map<String, String> customLabels = new HashMap<>();

        public Builder mediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder length(long length) {
            this.length = length;
            return this;
        }

        public Builder classifyAsAudioStream(boolean audioStream) {
            this.audioStream = audioStream;
            return this;
        }

        public Builder customLabels(Map<String, String> customLabels) {
            this.customLabels = customLabels;
            return this;
        }

        public ContentMetadata build() {
            return new ContentMetadata(this);
        }
    }
}
