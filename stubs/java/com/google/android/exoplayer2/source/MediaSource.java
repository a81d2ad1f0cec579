/*
 * Stand-in for ExoPlayer 2.10's MediaSource: media the stand-in SimpleExoPlayer can prepare. It
 * reads its media over HTTP (off the main thread) and gives the window to play.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Reads the media; called off the main thread.
     */
    Window load() throws IOException;

    /**
     * What a loaded source plays: its duration, and whether it is live (a dynamic window that
     * does not end).
     */
    final class Window {
        public final long durationMs;
        public final boolean isDynamic;

        public Window(long durationMs, boolean isDynamic) {
            this.durationMs = durationMs;
            this.isDynamic = isDynamic;
        }
    }
}
