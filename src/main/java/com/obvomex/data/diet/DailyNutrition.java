/*
 * Holds one named group of diet element rows: a group name plus its list of
 * DayDietElementClassifyEntity items. lookup hands a JSON string to
 * ResponseParser.parsePageDataRecordDietDataList and returns the result as a plain Object.
 */
package com.obvomex.data.diet;

import com.obvomex.util.ResponseParser;

import java.util.List;

public class DailyNutrition {
    private String groupName;
    private List<DayDietElementClassifyEntity> items;
    public String getGroupName() {
        return groupName;
    }
    public void setItems(List<DayDietElementClassifyEntity> items) {
        this.items = items;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    /**
     * Uses none of this instance's fields, so any instance can parse; callers cast the returned
     * Object to use it.
     */
    public Object lookup(String jsonStr){
        return ResponseParser.parsePageDataRecordDietDataList(jsonStr);
    }
    public List<DayDietElementClassifyEntity> getItems() {
        return items;
    }
    @Override
    public String toString() {
        return "PatientEveryDayDietNutritionEntity [groupName=" + groupName + ", list=" + items + "]";
    }
    
    
}
