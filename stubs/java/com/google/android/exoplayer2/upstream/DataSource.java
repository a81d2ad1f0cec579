/*
 * Stand-in for ExoPlayer 2.10's DataSource: what the stand-in media sources read their media
 * through.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /**
     * The whole resource at uri; called off the main thread.
     */
    byte[] read(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
