/*
 * Stand-in for ExoPlayer 2.10's ProgressiveMediaSource: a single media file (for example an mp3
 * or a wav) read whole over HTTP. Its duration follows a simple rule: a WAV file (RIFF/WAVE
 * header) lasts its data size divided by the byte rate in its header; any other file is taken as
 * 128 kbit/s constant bitrate, so it lasts its size in bytes / 16 milliseconds.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ProgressiveMediaSource implements MediaSource {
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ProgressiveMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Window load() throws IOException {
        byte[] data = dataSourceFactory.createDataSource().read(uri);
        return new Window(durationMs(data), false);
    }

    private static long durationMs(byte[] data) {
        if (data.length >= 44 && "RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))
                && "WAVE".equals(new String(data, 8, 4, StandardCharsets.US_ASCII))) {
            ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            long byteRate = header.getInt(28) & 0xffffffffL;
            if (byteRate > 0) {
                // The samples are what follows the 44-byte header.
                return (data.length - 44) * 1000L / byteRate;
            }
        }
        return data.length / 16L;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
