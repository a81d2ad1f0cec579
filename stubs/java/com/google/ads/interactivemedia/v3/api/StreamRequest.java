/*
 * Stand-in for the IMA SDK's StreamRequest: a request for the live DAI stream of an asset key.
 */
package com.google.ads.interactivemedia.v3.api;

public final class StreamRequest {
    private final String assetKey;

    StreamRequest(String assetKey) {
        this.assetKey = assetKey;
    }

    public String getAssetKey() {
        return assetKey;
    }
}
