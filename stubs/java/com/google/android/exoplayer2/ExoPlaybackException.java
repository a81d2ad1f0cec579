/*
 * Stand-in for ExoPlayer 2.10's ExoPlaybackException: a playback failure with its type; this
 * stand-in only fails on reading the media (TYPE_SOURCE).
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** The media could not be read. */
    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    /**
     * The read failure; only for TYPE_SOURCE.
     */
    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
