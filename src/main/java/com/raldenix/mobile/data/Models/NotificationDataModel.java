package com.raldenix.mobile.data.models;

import java.io.Serializable;

/**
 * Category and media ids of a push notification, filled from the intent extras. A null media id
 * means the launch did not come from a notification item.
 */
public class NotificationDataModel implements Serializable {
    private String catID;
    private String mediaId;
    private String mediaType;

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
