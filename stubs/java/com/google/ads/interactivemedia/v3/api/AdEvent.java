/*
 * Stand-in for the IMA SDK's AdEvent: an ad event of a type, its listener, and the types the app
 * handles or the stand-in ads loaders send.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        /** An ad started playing. */
        STARTED,
        /** An ad played to its end. */
        COMPLETED,
        /** An ad was skipped; the stand-ins have no skip control, so they never send it. */
        SKIPPED,
        /** An ad's progress; the stand-ins do not send it. */
        AD_PROGRESS,
        /** The content should play again after the ads. */
        CONTENT_RESUME_REQUESTED,
        /** No more ads will play. */
        ALL_ADS_COMPLETED
    }
}
