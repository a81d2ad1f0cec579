/*
 * Models the app-data response: identifiers, config, custom properties, customizations, menu items
 * and a raw "items" payload. The type of "items" depends on config.getLayout(). A "standard"
 * layout carries AppMenuItem entries; any other layout carries PreLaunch entries. On every call,
 * each getter re-parses the payload into the right type and stores the result in the matching
 * field. Both getters need config and its layout to be non-null.
 */
package com.raldenix.mobile.data.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.prelaunch.PreLaunch;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class AppProfile implements Serializable {
    @SerializedName("id")
    private String profileId;
    @SerializedName("name")
    private String nameType;
    @SerializedName("config")
    private AppConfig config;
    private ArrayList<PreLaunch> preLaunch;

    /**
     * Held untyped, so Gson leaves it as generic maps and lists until a getter converts it.
     */
    @SerializedName("items")
    private Object myData;
    @SerializedName("menu_items")
    private ArrayList<AppMenuItem> appMenuItems;

    @SerializedName("customProperties")
    private CustomProperties customProperties;

    @SerializedName("customizations")
    private CustomizationsModel customizationsModel;

    public CustomizationsModel getCustomizationsModel() {
        return customizationsModel;
    }

    public void setCustomizationsModel(CustomizationsModel customizationsModel) {
        this.customizationsModel = customizationsModel;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getNameType() {
        return nameType;
    }

    public AppConfig getConfig() {
        return config;
    }

    public ArrayList<PreLaunch> getPreLaunch() {
        Gson gson = new Gson();
        if (!getConfig().getLayout().equalsIgnoreCase("standard")) {
            Type collectionType = new TypeToken<Collection<PreLaunch>>() {
            }.getType();
            // The toJson/fromJson round trip turns the generic structure into typed PreLaunch
            // objects. For a standard layout the stored value is returned instead, and
            // getAppMenuItems sets that value to null.
            preLaunch = gson.fromJson(gson.toJson(myData), collectionType);
        }
        return preLaunch;
    }

    public CustomProperties getCustomProperties() {
        return customProperties;
    }

    public ArrayList<AppMenuItem> getAppMenuItems() {
        try {
            Gson gson = new Gson();
            if (getConfig().getLayout().equalsIgnoreCase("standard")) {
                Type collectionType = new TypeToken<Collection<AppMenuItem>>() {
                }.getType();
                // For a standard layout, "items" replaces whatever "menu_items" held; otherwise
                // appMenuItems keeps its "menu_items" value.
                appMenuItems = gson.fromJson(gson.toJson(myData), collectionType);
                preLaunch = null;
            } else {
                Type collectionType = new TypeToken<Collection<PreLaunch>>() {
                }.getType();
                preLaunch = gson.fromJson(gson.toJson(myData), collectionType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appMenuItems;
    }
}
