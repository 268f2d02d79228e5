/*
 * Holds six free-form string fields and a list of UseDrugInfo entries, with a plain getter and
 * setter for each; nothing here checks or relates the values.
 */
package com.obvomex.data.usedrug;

import java.util.ArrayList;
import java.util.List;

public class PatientRecord {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String sixth;
    /**
     * Starts as an empty list, so getItems does not return null until setItems is called. setItems
     * stores the caller's list itself, so later changes to that list show through.
     */
    private List<UseDrugInfo> items = new ArrayList<UseDrugInfo>();


    public List<UseDrugInfo> getItems() {
        return items;
    }

    public void setFirst(String first) {
        this.first = first;
    }


    public void setItems(List<UseDrugInfo> items) {
        this.items = items;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public String getFifth() {
        return fifth;
    }

    public void setSixth(String sixth) {
        this.sixth = sixth;
    }

    public String getSixth() {
        return sixth;
    }
}
