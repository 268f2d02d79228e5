/*
 * Holds the data for one service entry: a title, a subtitle, an icon drawable ID and an optional
 * tag that starts as null. The two-argument constructor falls back to the manbu_item_click
 * drawable, and the no-argument one leaves the icon at 0. There is no setter for iconRes, so the
 * icon stays as constructed.
 */
package com.obvomex.frame.UIFrame.main;

import com.manbu.patient.R;

public class ServiceItem {
    String tag = null;
    String title;
    String subtitle;
    int iconRes;

    public ServiceItem() {
    }

    public ServiceItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = R.drawable.manbu_item_click;
    }

    public ServiceItem(String title, String subtitle, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }
}
