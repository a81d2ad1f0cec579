/*
 * Picks a menu icon name from a menu title by case-insensitive literal substring matching.
 */
package com.raldenix.mobile.utility;

import android.app.Activity;

import com.raldenix.mobile.R;

import java.util.regex.Pattern;

public class MenuIconNameList {

    private Activity activity;

    public MenuIconNameList(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks run in order. A title containing "Setting" or "about", such as "About Us", gives
     * "settings". Otherwise one containing "Search" gives "search_grey". A null title throws from
     * matcher.
     */
    public String getMenuName(String menuTitle) {

        String appTheme = activity.getString(R.string.menu_icon_variant);

        if (Pattern.compile(Pattern.quote("Setting"), Pattern.CASE_INSENSITIVE).matcher(menuTitle).find() || Pattern.compile(Pattern.quote("about"), Pattern.CASE_INSENSITIVE).matcher(menuTitle).find()) {
            return "settings";
        } else if (Pattern.compile(Pattern.quote("Search"), Pattern.CASE_INSENSITIVE).matcher(menuTitle).find()) {
            return "search_grey";
        } else {
            // Any other title is replaced by "news" followed by the menu_icon_variant resource, so
            // every unmatched title gets the same name.
            menuTitle = "news" + appTheme;
            if (menuTitle.length() > 0) {
                return menuTitle;
            } else {
                return "news" + appTheme;
            }

        }

    }

}
