/*
 * Stand-in for the IMA SDK's AdError: why a stream or its ads could not be had.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    AdError(String message, Throwable cause) {
        super(message, cause);
    }
}
