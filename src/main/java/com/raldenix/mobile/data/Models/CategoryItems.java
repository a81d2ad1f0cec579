package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of the category_search and search responses: the media items and a status message.
 */
public class CategoryItems implements Serializable {
    @SerializedName("message")
    private String message;
    /**
     * Null when the response has no "items" key.
     */
    @SerializedName("items")
    private ArrayList<MyMedia> myMediaList;

    public String getMessage() {
        return message;
    }

    public ArrayList<MyMedia> getMyMediaList() {
        return myMediaList;
    }

    public void setMyMediaList(ArrayList<MyMedia> myMediaList) {
        this.myMediaList = myMediaList;
    }
}
