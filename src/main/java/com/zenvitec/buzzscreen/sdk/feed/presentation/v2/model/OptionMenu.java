/*
 * Pairs a menu resource id with a map from menu item ids to title resource ids. Setting a title
 * for the same item id again replaces the earlier one.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import java.util.HashMap;

public class OptionMenu {
    private final int menuResId;
    private final HashMap<Integer, Integer> menuTitles;

    public OptionMenu(int menuResId) {
        this.menuResId = menuResId;
        this.menuTitles = new HashMap<>();
    }

    public void setMenuTitle(int id, int titleResId) {
        this.menuTitles.put(id, titleResId);
    }

    public int getMenuResId() {
        return menuResId;
    }

    /**
     * Returns the live map, so edits made through it change this menu.
     */
    public HashMap<Integer, Integer> getMenuTitles() {
        return menuTitles;
    }
}
