/*
 * Holds one day's diet summary as strings: date, calories, protein and a diet id. DayDietAdapter
 * shows the date, protein and calories of each item, and DietPlan keeps a list of them.
 */
package com.obvomex.data.diet;

public class DietItem {
    public String calories;
    public String date;
    /**
     * Has no getter or setter here; being public, it is read and written directly, and toString
     * prints it as id.
     */
    public String dietId;
    public String protein;
    public String getCalories() {
        return calories;
    }
    public void setCalories(String caloris) {
        this.calories = caloris;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getProtein() {
        return protein;
    }
    public void setProtein(String protein) {
        this.protein = protein;
    }
    @Override
    public String toString() {
        return "ManBuYinShiChildEntity [caloris=" + calories + ", date=" + date + ", id=" + dietId
                + ", protein=" + protein + "]";
    }
    
    
}
