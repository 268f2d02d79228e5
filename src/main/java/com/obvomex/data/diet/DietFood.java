/*
 * Carries one food entry of a diet menu as strings: image URL, calories, name, protein, eating
 * type, quality and id. FoodAdapter reads the eating type, calories, name, quality and protein to
 * fill a row. lookup passes JSON to ResponseParser.parseDietFoods and returns the untyped result.
 */
package com.obvomex.data.diet;

import com.obvomex.util.ResponseParser;

public class DietFood{
    private String imageUrl;
    private String calories;
    private String foodName;
    private String protein;
    private String typeForEat;
    /**
     * Shown in the weight column of FoodAdapter rows.
     */
    private String quality;
    private String id;
    public String getCalories() {
        return calories;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getFoodName() {
        return foodName;
    }
    public void setCalories(String calories) {
        this.calories = calories;
    }
    public String getProtein() {
        return protein;
    }
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
    public String getTypeForEat() {
        return typeForEat;
    }
    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getQuality() {
        return quality;
    }
    public void setTypeForEat(String typeForEat) {
        this.typeForEat = typeForEat;
    }
    public String getId() {
        return id;
    }
    public void setQuality(String quality) {
        this.quality = quality;
    }
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * Uses none of this instance's fields, so any DietFood can parse; callers cast the returned
     * Object.
     */
    public Object lookup(String jsonStr) {
        return ResponseParser.parseDietFoods(jsonStr);
    }
    @Override
    public String toString() {
        // The prefix in this text is ManbuYinShiDietEntity, not the class name, so that label is
        // the one to search for in logs.
        return "ManbuYinShiDietEntity [imageURL=" + imageUrl + ", calories=" + calories
                + ", foodName=" + foodName + ", protein="
                + protein + ", typeForEat=" + typeForEat + ", quality=" + quality + ", id=" + id + "]";
    }
    
    
    
}
