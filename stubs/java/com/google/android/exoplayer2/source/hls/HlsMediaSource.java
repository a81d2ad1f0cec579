/*
 * Stand-in for ExoPlayer 2.10's HlsMediaSource: reads the HLS playlist over HTTP. Its duration is
 * the sum of the #EXTINF lengths, and it is live (a dynamic window) when it has no
 * #EXT-X-ENDLIST. A master playlist is followed to its first variant.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class HlsMediaSource implements MediaSource {
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private HlsMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Window load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        Uri playlistUri = uri;
        String playlist = new String(dataSource.read(playlistUri), StandardCharsets.UTF_8);
        // Only the first variant listed is ever read; ExoPlayer's HlsMediaSource loads the master
        // playlist's variants and switches among them as bandwidth allows.
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            playlistUri = Uri.parse(URI.create(playlistUri.toString()).resolve(firstVariant(playlist)).toString());
            playlist = new String(dataSource.read(playlistUri), StandardCharsets.UTF_8);
        }
        double seconds = 0;
        boolean ended = false;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String length = line.substring("#EXTINF:".length());
                int comma = length.indexOf(',');
                seconds += Double.parseDouble(comma >= 0 ? length.substring(0, comma) : length);
            } else if (line.equals("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return new Window(Math.round(seconds * 1000), !ended);
    }

    /**
     * The URI line after the first #EXT-X-STREAM-INF.
     */
    private static String firstVariant(String playlist) throws IOException {
        boolean afterStreamInf = false;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                afterStreamInf = true;
            } else if (afterStreamInf && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        throw new IOException("Master playlist without a variant URI");
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }
}
