/*
 * Middle level of the dish tree under DishesBigType: a small type id and name plus its DishName
 * list. It is Serializable so it can travel inside a serialized big type.
 */
package com.obvomex.data.diet;

import java.io.Serializable;
import java.util.List;

public class DishesSmallType implements Serializable{
    private String dishesSmallTypeId;
    private String dishesSmallTypeName;
    /**
     * Null until setDishes is called; getDishes returns this list itself rather than a copy.
     */
    private List<DishName> dishes;
    public String getDishesSmallTypeName() {
        return dishesSmallTypeName;
    }
    public void setDishesSmallTypeId(String dishesSmallTypeId) {
        this.dishesSmallTypeId = dishesSmallTypeId;
    }
    public void setDishes(List<DishName> dishes) {
        this.dishes = dishes;
    }
    public List<DishName> getDishes() {
        return dishes;
    }
    public void setDishesSmallTypeName(String dishesSmallTypeName) {
        this.dishesSmallTypeName = dishesSmallTypeName;
    }
    @Override
    public String toString() {
        return "manBuAddSmallTypeEntity [dishesSmallTypeID=" + dishesSmallTypeId + ", dishesSmallTypeName="
                + dishesSmallTypeName + ", manBuDishesChildList=" + dishes + "]";
    }
    
}
