// Stand-in for Google Cast's RemoteMediaClient: the media channel to the stand-in cast device.
// The device keeps what was loaded or queued (items, queue order, the start index), plays the
// current item, and reports a MediaStatus to the registered callbacks on the main looper after
// every change; play and pause change that status.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    /**
     * The Cast media channel's namespace.
     */
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int nextItemId = 1;
    private int currentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private MediaStatus mediaStatus;

    /**
     * Made by its CastSession.
     */
    public RemoteMediaClient() {
    }

    /**
     * Replaces the device's queue with these items and plays the one at startIndex.
     *
     * @param repeatMode not kept: the stand-in device plays no item to its end
     * @param customData not kept
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        sending();
        queue.clear();
        for (MediaQueueItem item : items) {
            queue.add(new MediaQueueItem(item, nextItemId++));
        }
        currentItemId = queue.get(startIndex).getItemId();
        report(MediaStatus.PLAYER_STATE_PLAYING, true, true);
    }

    /**
     * Adds the item at the end of the device's queue; what plays does not change (before any
     * load, nothing plays).
     *
     * @param customData not kept
     */
    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
        sending();
        queue.add(new MediaQueueItem(item, nextItemId++));
        report(mediaStatus != null ? mediaStatus.getPlayerState() : MediaStatus.PLAYER_STATE_PAUSED, true, false);
    }

    public void play() {
        sending();
        if (mediaStatus != null) {
            report(MediaStatus.PLAYER_STATE_PLAYING, false, false);
        }
    }

    public void pause() {
        sending();
        if (mediaStatus != null) {
            report(MediaStatus.PLAYER_STATE_PAUSED, false, false);
        }
    }

    /**
     * The last status the device reported, or null before anything was loaded.
     */
    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    /**
     * The queue item the device plays, or null.
     */
    public MediaQueueItem getCurrentItem() {
        return mediaStatus == null ? null : mediaStatus.getQueueItemById(mediaStatus.getCurrentItemId());
    }

    /**
     * The media of the item the device plays, or null.
     */
    public MediaInfo getMediaInfo() {
        MediaQueueItem item = getCurrentItem();
        return item == null ? null : item.getMedia();
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * As with the real client, a callback registered twice is told twice until it is unregistered
     * twice.
     */
    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Tells the callbacks at once that a request goes to the device.
     */
    private void sending() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSendingRemoteMediaRequest();
        }
    }

    /**
     * Takes the new status at once and tells the callbacks on a later pass of the main looper
     * (onQueueStatusUpdated when the queue changed, onMetadataUpdated when another item plays). A
     * callback unregistered during the pass is not told any more.
     */
    private void report(int playerState, boolean queueChanged, boolean mediaChanged) {
        mediaStatus = new MediaStatus(queue, currentItemId, playerState);
        mainHandler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                if (callbacks.contains(callback)) {
                    callback.onStatusUpdated();
                }
                if (queueChanged && callbacks.contains(callback)) {
                    callback.onQueueStatusUpdated();
                }
                if (mediaChanged && callbacks.contains(callback)) {
                    callback.onMetadataUpdated();
                }
            }
        });
    }

    /**
     * Status callbacks. The stand-in device calls onStatusUpdated after every change,
     * onQueueStatusUpdated after a load or append, onMetadataUpdated after a load and
     * onSendingRemoteMediaRequest as each load, append, play or pause is sent; it preloads nothing
     * and has no ad breaks, so the other two are never called.
     */
    public abstract static class Callback {

        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }
}
