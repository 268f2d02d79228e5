/*
 * Bundles a diet report as strings: BMI, dialysis method id, recommended calories and recommended
 * protein, together with the list of DietItem days. The static lookup passes a JSON string to
 * ResponseParser.parsePageDataRecordDietReport and returns the result as an Object.
 */
package com.obvomex.data.diet;

import com.obvomex.util.ResponseParser;

import java.util.List;

public class DietPlan{
    private String bmi;
    private String dialysisMethodId;
    private String recommendCalories;
    private String recommendProtein;
    private List<DietItem> dietItems;


    /**
     * Unlike the lookup methods in DailyNutrition, DietFood and DishesBigType, this one is static,
     * so it is called on the class without an instance; callers cast the result.
     */
    public static Object lookup(String jsonStr) {
        return ResponseParser.parsePageDataRecordDietReport(jsonStr);
    }
    public String getBmi() {
        return bmi;
    }
    public void setDietItems(List<DietItem> dietItems) {
        this.dietItems = dietItems;
    }
    public String getDialysisMethodId() {
        return dialysisMethodId;
    }
    public void setBmi(String bmi) {
        this.bmi = bmi;
    }
    public String getRecommendCalories() {
        return recommendCalories;
    }
    public void setDialysisMethodId(String dialysisMethodId) {
        this.dialysisMethodId = dialysisMethodId;
    }
    public String getRecommendProtein() {
        return recommendProtein;
    }
    public void setRecommendCalories(String recommendCalories) {
        this.recommendCalories = recommendCalories;
    }
    /**
     * Returns the stored list itself, which is null until setDietItems has been called.
     */
    public List<DietItem> getDietItems() {
        return dietItems;
    }
    public void setRecommendProtein(String recommendProtein) {
        this.recommendProtein = recommendProtein;
    }
    @Override
    public String toString() {
        return "ManbuYinShiEntity [BMI=" + bmi + ", dialysisMethodID=" + dialysisMethodId
                + ", recommendCalories=" + recommendCalories + ", recommendProtein=" + recommendProtein
                + ", list=" + dietItems + "]";
    }
    
    
}
