// Stand-in for Google Cast's MediaQueueItem: one media item in the device's play queue, with its
// autoplay flag and preload time. The device gives each item it queues an item id.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaQueueItem {

    /**
     * The id of an item the device has not queued.
     */
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private final boolean autoplay;
    private final double preloadTime;
    private final int itemId;

    private MediaQueueItem(MediaInfo media, boolean autoplay, double preloadTime, int itemId) {
        this.media = media;
        this.autoplay = autoplay;
        this.preloadTime = preloadTime;
        this.itemId = itemId;
    }

    /**
     * The copy that the device keeps in its queue, under the item id it gives it.
     */
    public MediaQueueItem(MediaQueueItem item, int itemId) {
        this(item.media, item.autoplay, item.preloadTime, itemId);
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * The item's custom data. The builder here takes none, so this is null.
     */
    public JSONObject getCustomData() {
        return null;
    }

    @Override
    public String toString() {
        return "item " + itemId + ": " + media + (autoplay ? ", autoplay" : "") + ", preload " + preloadTime + " s";
    }

    public static class Builder {
        private final MediaInfo media;
        private boolean autoplay = true;
        private double preloadTime;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        /**
         * @param preloadTime seconds before the previous item ends at which this one loads
         */
        public Builder setPreloadTime(double preloadTime) {
            this.preloadTime = preloadTime;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, autoplay, preloadTime, INVALID_ITEM_ID);
        }
    }
}
