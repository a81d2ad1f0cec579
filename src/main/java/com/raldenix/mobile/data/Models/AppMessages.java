package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ready-to-show texts from the "appMessages" block of assets/messages.json.
 */
public class AppMessages implements Serializable {
    @SerializedName("dataParseErr")
    private String dataParseErr;
    @SerializedName("internetConnectionErr")
    private String internetConnectionErr;
    /**
     * Holds the token [APP_DISPLAY_NAME], which SplashActivity replaces with the app name.
     */
    @SerializedName("updatedVersionAvailableMsg")
    private String updatedVersionAvailableMsg;
    @SerializedName("preAdMsg")
    private String preAdMsg;
    /**
     * Holds the token [CATSET_MENU_NAME_MOB], which CategoryFragment replaces with the menu name.
     */
    @SerializedName("emptyCatSetListMob")
    private String emptyCatSetListMob;
    @SerializedName("emptyPodList")
    private String emptyPodList;
    @SerializedName("emptyVodList")
    private String emptyVodList;
    @SerializedName("emptyFavoriteList")
    private String emptyFavoriteList;
    @SerializedName("emptySearchResult")
    private String emptySearchResult;
    @SerializedName("emptySearchKeyword")
    private String emptySearchKeyword;
    @SerializedName("playerErr")
    private String playerErr;
    @SerializedName("mailErrorMessage")
    private String mailErrorMessage;

    public String getDataParseErr() {
        return dataParseErr;
    }

    public String getInternetConnectionErr() {
        return internetConnectionErr;
    }

    public String getUpdatedVersionAvailableMsg() {
        return updatedVersionAvailableMsg;
    }

    public String getPreAdMsg() {
        return preAdMsg;
    }

    public String getEmptyCatSetListMob() {
        return emptyCatSetListMob;
    }

    public String getEmptyPodList() {
        return emptyPodList;
    }

    public String getEmptyVodList() {
        return emptyVodList;
    }

    public String getEmptyFavoriteList() {
        return emptyFavoriteList;
    }

    public String getEmptySearchResult() {
        return emptySearchResult;
    }

    public String getEmptySearchKeyword() {
        return emptySearchKeyword;
    }

    public String getPlayerErr() {
        return playerErr;
    }

    public String getMailErrorMessage() {
        return mailErrorMessage;
    }
}
