/*
 * Stand-in for ExoPlayer 2.10's DefaultRenderersFactory: PlayerManager builds one for
 * ExoPlayerFactory; the stand-in player renders nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
