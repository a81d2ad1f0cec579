// Stand-in for Google Cast's MediaStatus: what the device reports about its playback, that is
// its queue (with the item ids it gave), the item it plays and whether it plays or is paused.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStatus {

    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    private final List<MediaQueueItem> queueItems;
    private final int currentItemId;
    private final int playerState;

    /**
     * Made by the device (RemoteMediaClient) each time its state changes.
     */
    public MediaStatus(List<MediaQueueItem> queueItems, int currentItemId, int playerState) {
        this.queueItems = Collections.unmodifiableList(new ArrayList<>(queueItems));
        this.currentItemId = currentItemId;
        this.playerState = playerState;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    /**
     * Returns the queued item with this id, or null.
     */
    public MediaQueueItem getQueueItemById(int itemId) {
        for (MediaQueueItem item : queueItems) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    /**
     * The id of the item being preloaded. The stand-in device keeps no play clock, so it never
     * reaches an item's preload time and preloads nothing.
     */
    public int getPreloadedItemId() {
        return MediaQueueItem.INVALID_ITEM_ID;
    }

    /**
     * Null: the stand-in device decodes no video (see VideoInfo).
     */
    public VideoInfo getVideoInfo() {
        return null;
    }

    public int getPlayerState() {
        return playerState;
    }

    @Override
    public String toString() {
        return "MediaStatus{state " + playerState + ", current item " + currentItemId + ", queue " + queueItems + "}";
    }
}
