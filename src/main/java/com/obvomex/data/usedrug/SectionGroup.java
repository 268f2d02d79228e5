/*
 * Groups UseDrugInfo children under one title. BodySignAdapter formats that title as a date for
 * each row, and children stays null until setChildren is called.
 */
package com.obvomex.data.usedrug;

import java.util.List;

public class SectionGroup {
    private String title;
    private List<UseDrugInfo> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildren(List<UseDrugInfo> children) {
        this.children = children;
    }

    public List<UseDrugInfo> getChildren() {
        return children;
    }


}
