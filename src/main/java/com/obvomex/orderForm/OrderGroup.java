/*
 * Groups a list of OrderCreateInfo under a title and a subtitle. It only stores and returns what
 * it is given, with no checks.
 */
package com.obvomex.orderForm;

import java.util.List;

public class OrderGroup {
    List<OrderCreateInfo> items;
    String title,subtitle;

    public List<OrderCreateInfo> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<OrderCreateInfo> items) {
        this.items = items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
