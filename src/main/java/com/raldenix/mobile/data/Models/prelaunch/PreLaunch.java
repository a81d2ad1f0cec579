package com.raldenix.mobile.data.models.prelaunch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the profile's "items" when the layout is not "standard": a named pre-launch entry
 * whose own "items" are its categories. AppProfile parses the entries with Gson.
 */
public class PreLaunch implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("items")
    private ArrayList<ItemPlCategory> categories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ItemPlCategory> getCategories() {
        return categories;
    }
}
