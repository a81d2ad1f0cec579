/*
 * Stand-in for ExoPlayer 2.10's Util: inferContentType, which PlayerManager uses to pick a media
 * source.
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    /**
     * From the end of the URI's path: ".mpd" is DASH, ".m3u8" HLS, ".ism" or ".isml" (optionally
     * followed by "/Manifest") SmoothStreaming, anything else TYPE_OTHER.
     */
    @C.ContentType
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
