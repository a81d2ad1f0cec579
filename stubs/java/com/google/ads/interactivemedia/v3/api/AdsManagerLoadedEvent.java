/*
 * Stand-in for the IMA SDK's AdsManagerLoadedEvent: gives the StreamManager of a requested stream.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    StreamManager getStreamManager();
}
