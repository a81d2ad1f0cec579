/*
 * Stand-in for ExoPlayer 2.10's RenderersFactory: only the type that ExoPlayerFactory takes; the
 * stand-in player renders nothing.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
