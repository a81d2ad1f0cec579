/*
 * Describes one menu entry from the profile JSON: flags marking it as the home, search or
 * saved-videos page, its name, icon and id, and the categories listed under its "items" key. Gson
 * fills it from JSON, while the constructor builds an entry by hand and leaves the flags false and
 * icon and showInSettings null. Two values arrive loosely typed and are read only through getters:
 * "default" may be a boolean or a number, and "show_in_settings" is a string flag.
 */
package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMenuItem implements Serializable {
    @SerializedName("is_saved_videos")
    private boolean is_saved_videos;

    @SerializedName("is_home")
    private boolean isHome;

    @SerializedName("is_search")
    private boolean isSearch;

    @SerializedName("name")
    private String name;
    @SerializedName("show_in_settings")
    private String showInSettings;
    /**
     * Kept as Object so Gson accepts either a JSON boolean or a JSON number; read it only through
     * getIsDefault.
     */
    @SerializedName("default")
    private Object isDefault;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private String id;
    @SerializedName("items")
    private ArrayList<MiCategory> categories;

    public String getIcon() {
        // Requests a resized image by appending a query string: "menu.png" becomes
        // "menu.png?max_height=180". A null or empty icon comes back unchanged.
        if (icon!=null && !icon.isEmpty()){
            return icon + "?max_height=180";
        }
        return icon;
    }
    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public boolean getIs_saved_videos() {
        return is_saved_videos;
    }
    public void setIs_saved_videos(boolean is_saved_videos) {
        this.is_saved_videos = is_saved_videos;
    }
    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AppMenuItem(String name, String id, Object isDefault, ArrayList<MiCategory> categories) {
        this.name = name;
        this.id = id;
        this.isDefault = isDefault;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    /**
     * Only Boolean true or a number equal to 1 (Gson reads JSON numbers into an Object as Double)
     * count as true. Null and every other type give false.
     */
    public boolean getIsDefault() {
        if (isDefault instanceof Boolean) {
            return (boolean) isDefault;
        } else if (isDefault instanceof Number) {
            if (((Number) isDefault).doubleValue() != 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public ArrayList<MiCategory> getCategories() {
        return categories;
    }

    public void setShowInSettings(String showInSettings) {
        this.showInSettings = showInSettings;
    }

    public boolean isShowInSettings() {
        // Only the string "1" counts; null, "0" or "true" give false.
        return showInSettings != null && showInSettings.equalsIgnoreCase("1");
    }
}
