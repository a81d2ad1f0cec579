package com.raldenix.mobile.chromecast.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.raldenix.mobile.R;
import com.raldenix.mobile.utility.LogUtil;

/**
 * Expanded cast controller: shows the title and image of what the cast device plays and pauses or
 * resumes it, through the current CastSession's RemoteMediaClient. Opened by ClassChromeCast on
 * the first status update and by MainActivity when the logo is tapped while playing remotely.
 */
public class ExpandedActivity extends AppCompatActivity {
    private static final String TAG = "ExpandedActivity";

    /**
     * True while this screen is visible (from onResume to onPause). MyFireBaseMessagingService
     * shows no push notification then.
     */
    public static boolean chromeCastScreenVisible;

    private ImageView ivImage;
    private TextView tvTitle;
    private ImageView ivPlayPause;
    /**
     * The client of the session that was current at onResume; null without a connected session.
     */
    private RemoteMediaClient remoteMediaClient;
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            showStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded);
        ivImage = findViewById(R.id.iv_expanded_image);
        tvTitle = findViewById(R.id.tv_expanded_title);
        ivPlayPause = findViewById(R.id.iv_expanded_play_pause);
        ivPlayPause.setOnClickListener(v -> togglePlayback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        chromeCastScreenVisible = true;
        CastSession castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        remoteMediaClient = castSession != null && castSession.isConnected() ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            remoteMediaClient.registerCallback(statusCallback);
        }
        showStatus();
    }

    @Override
    protected void onPause() {
        chromeCastScreenVisible = false;
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(statusCallback);
        }
        super.onPause();
    }

    /**
     * Shows the playing item's title and first image, and the button for the other state: pause
     * while playing, play otherwise.
     */
    private void showStatus() {
        MediaStatus mediaStatus = remoteMediaClient == null ? null : remoteMediaClient.getMediaStatus();
        MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
        LogUtil.getInstance().d(TAG, "showStatus: " + mediaStatus);
        if (mediaInfo != null && mediaInfo.getMetadata() != null) {
            MediaMetadata metadata = mediaInfo.getMetadata();
            tvTitle.setText(metadata.getString(MediaMetadata.KEY_TITLE));
            if (!metadata.getImages().isEmpty()) {
                Glide.with(this).load(metadata.getImages().get(0).getUrl()).into(ivImage);
            }
        }
        ivPlayPause.setImageResource(isPlaying(mediaStatus) ? R.drawable.pause_small : R.drawable.play_small);
    }

    /**
     * The new state shows when the device reports it (onStatusUpdated).
     */
    private void togglePlayback() {
        if (remoteMediaClient == null) {
            return;
        }
        if (isPlaying(remoteMediaClient.getMediaStatus())) {
            remoteMediaClient.pause();
        } else {
            remoteMediaClient.play();
        }
    }

    private boolean isPlaying(MediaStatus mediaStatus) {
        return mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }
}
