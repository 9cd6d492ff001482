/*
 * Part of the stand-in for the eightbitlab bottom navigation bar, which no registry here serves:
 * one tab, its icon and its title.
 */
package com.eightbitlab.bottomnavigationbar;

public class BottomBarItem {

    final int iconResId;
    final int titleResId;

    public BottomBarItem(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }
}
