/*
 * Serializable record of one dish: energy, food id, name and protein, all as strings.
 * DishesSmallType holds lists of these, so this class must stay Serializable for a whole dish tree
 * to serialize.
 */
package com.obvomex.data.diet;

import java.io.Serializable;

public class DishName implements Serializable {
    /**
     * Kept as the raw string; nothing in this class parses it as a number.
     */
    private String energy;
    private String foodId;
    private String foodName;
    private String protein;
    public String getEnergy() {
        return energy;
    }
    public void setEnergy(String energy) {
        this.energy = energy;
    }
    public String getFoodId() {
        return foodId;
    }
    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }
    public String getFoodName() {
        return foodName;
    }
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
    public String getProtein() {
        return protein;
    }
    public void setProtein(String protein) {
        this.protein = protein;
    }
    @Override
    public String toString() {
        return "manBuDishesNameEntity [energy=" + energy + ", foodID=" + foodId + ", foodName=" + foodName
                + ", protein=" + protein + "]";
    }
    
}
