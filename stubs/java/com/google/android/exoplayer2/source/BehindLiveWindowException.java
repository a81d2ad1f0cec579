/*
 * Stand-in for ExoPlayer 2.10's BehindLiveWindowException: the type PlayerManager looks for in a
 * source error. The stand-in player keeps no live window to fall behind, so it never throws it.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
    public BehindLiveWindowException() {
    }
}
