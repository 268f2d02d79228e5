/*
 * Top level of a dish category tree: a big type id and name with a list of DishesSmallType, each
 * of which lists DishName entries. All three classes implement Serializable so the tree can be
 * serialized as a whole. lookup hands JSON to ResponseParser.parseDietBigDishesList.
 */
package com.obvomex.data.diet;

import com.obvomex.util.ResponseParser;

import java.io.Serializable;
import java.util.List;

public class DishesBigType implements Serializable{
    private String dishesBigTypeId;
    private String dishBigTypeName;
    private List<DishesSmallType> smallTypes;
    public String getDishBigTypeName() {
        return dishBigTypeName;
    }
    public void setDishesBigTypeId(String dishesBigTypeId) {
        this.dishesBigTypeId = dishesBigTypeId;
    }
    public void setSmallTypes(List<DishesSmallType> smallTypes) {
        this.smallTypes = smallTypes;
    }
    public List<DishesSmallType> getSmallTypes() {
        return smallTypes;
    }
    public void setDishBigTypeName(String dishBigTypeName) {
        this.dishBigTypeName = dishBigTypeName;
    }
    
    /**
     * Uses no instance state; callers cast the returned Object to use it.
     */
    public Object lookup(String jsonStr){
        return ResponseParser.parseDietBigDishesList(jsonStr);
    }
    @Override
    public String toString() {
        return "ManBuAddYinShiDishesEntity [dishesBigTypeID=" + dishesBigTypeId + ", dishBigTypeName="
                + dishBigTypeName + ", list=" + smallTypes + "]";
    }
    
}
