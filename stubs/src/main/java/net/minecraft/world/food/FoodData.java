// Stand-in for Minecraft 1.20.1's FoodData (host API, not rebuilt): a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;

    public int m_38702_() { // getFoodLevel
        return foodLevel;
    }

    // Adds the food; saturation grows by nutrition * modifier * 2 and never exceeds the food level.
    public void m_38707_(int nutrition, float saturationModifier) { // eat
        foodLevel = Math.min(foodLevel + nutrition, MAX_FOOD);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(foodLevel, MAX_FOOD));
        this.saturationLevel = Math.min(saturationLevel, this.foodLevel);
    }
}
