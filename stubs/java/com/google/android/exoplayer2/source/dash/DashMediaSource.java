/*
 * Stand-in for ExoPlayer 2.10's DashMediaSource: reads the DASH manifest (MPD) over HTTP. Its
 * duration is the MPD's mediaPresentationDuration, and it is live (a dynamic window) when the MPD
 * has type="dynamic".
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DashMediaSource implements MediaSource {
    private static final Pattern DURATION = Pattern.compile(
            "mediaPresentationDuration\\s*=\\s*\"P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?\"");
    private static final Pattern DYNAMIC = Pattern.compile("<MPD[^>]*\\stype\\s*=\\s*\"dynamic\"");

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private DashMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Window load() throws IOException {
        String mpd = new String(dataSourceFactory.createDataSource().read(uri), StandardCharsets.UTF_8);
        long durationMs = C.TIME_UNSET;
        Matcher m = DURATION.matcher(mpd);
        // Only days, hours, minutes and seconds are read, so a duration written with years or
        // months does not match and stays C.TIME_UNSET; ExoPlayer's DashMediaSource parses the
        // whole MPD as XML instead of scanning its text.
        if (m.find()) {
            double seconds = part(m.group(1)) * 86400 + part(m.group(2)) * 3600 + part(m.group(3)) * 60 + part(m.group(4));
            durationMs = Math.round(seconds * 1000);
        }
        return new Window(durationMs, DYNAMIC.matcher(mpd).find());
    }

    private static double part(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(dataSourceFactory, uri);
        }
    }
}
