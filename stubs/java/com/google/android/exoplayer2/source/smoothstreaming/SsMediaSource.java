/*
 * Stand-in for ExoPlayer 2.10's SsMediaSource: reads the SmoothStreaming manifest over HTTP. Its
 * duration is the manifest's Duration in TimeScale units (10,000,000 a second when not given),
 * and it is live (a dynamic window) when the manifest has IsLive="TRUE".
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SsMediaSource implements MediaSource {
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private SsMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Window load() throws IOException {
        String manifest = new String(dataSourceFactory.createDataSource().read(uri), StandardCharsets.UTF_8);
        String duration = attribute(manifest, "Duration");
        String timeScale = attribute(manifest, "TimeScale");
        long durationMs = C.TIME_UNSET;
        if (duration != null) {
            long scale = timeScale != null ? Long.parseLong(timeScale) : 10_000_000L;
            durationMs = Long.parseLong(duration) * 1000 / scale;
        }
        return new Window(durationMs, "TRUE".equalsIgnoreCase(attribute(manifest, "IsLive")));
    }

    /**
     * An attribute of the SmoothStreamingMedia element.
     */
    private static String attribute(String manifest, String name) {
        Matcher m = Pattern.compile("<SmoothStreamingMedia[^>]*\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(dataSourceFactory, uri);
        }
    }
}
