/*
 * A category entry of the pre-launch list, implementing MyPlItem. Its name, id, an RSS field and a
 * video come from JSON. categoryItems and isCategoryLoaded have no explicit key and hold a
 * separately fetched CategoryItems, the type EpisodeService returns.
 */
package com.raldenix.mobile.data.models.prelaunch;

import com.google.gson.annotations.SerializedName;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MyMedia;

import java.io.Serializable;

public class ItemPlCategory implements MyPlItem, Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;
    @SerializedName("field59_RSS")
    private String field59RSS;
    @SerializedName("video")
    private MyMedia myMedia;
    private CategoryItems categoryItems;
    /**
     * Independent of categoryItems: setting the items does not set this flag.
     */
    private boolean isCategoryLoaded;

    public boolean isCategoryLoaded() {
        return isCategoryLoaded;
    }

    public void setCategoryLoaded(boolean categoryLoaded) {
        isCategoryLoaded = categoryLoaded;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getField59RSS() {
        return field59RSS;
    }

    public MyMedia getMyMedia() {
        return myMedia;
    }

    public CategoryItems getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(CategoryItems categoryItems) {
        this.categoryItems = categoryItems;
    }
}
