// Stand-in for comScore's streaming.AdvertisementMetadata (com.comscore:android-analytics):
// metadata of an ad, built with its Builder: media type (AdvertisementType), length in
// milliseconds and custom labels.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementMetadata extends AssetMetadata {

    private AdvertisementMetadata(Builder builder) {
        super(builder.mediaType, builder.length, builder.customLabels);
    }

    @Override
    public String toString() {
        return "AdvertisementMetadata{mediaType=" + mediaType + ", length=" + length + ", labels=" + customLabels + "}";
    }

    public static class Builder {

        private int mediaType;
        private long length;
        private Map<String, String> customLabels = new HashMap<>();

        public Builder mediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder length(long length) {
            this.length = length;
            return this;
        }

        public Builder customLabels(Map<String, String> customLabels) {
            this.customLabels = customLabels;
            return this;
        }

        public AdvertisementMetadata build() {
            return new AdvertisementMetadata(this);
        }
    }
}
