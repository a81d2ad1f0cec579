// Stand-in for comScore's PublisherConfiguration (com.comscore:android-analytics): a client
// configuration for one publisher id (the c2 value) with its persistent labels.
package com.comscore;

public class PublisherConfiguration extends ClientConfiguration {

    private final String publisherId;

    private PublisherConfiguration(Builder builder) {
        super(builder);
        publisherId = builder.publisherId;
    }

    @Override
    public String toString() {
        return "PublisherConfiguration{publisherId=" + publisherId + ", persistentLabels=" + persistentLabels + "}";
    }

    public static class Builder extends ClientConfiguration.Builder<Builder> {

        private String publisherId;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
