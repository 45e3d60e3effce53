// Stand-in for Minecraft 1.20.1's FoodProperties (host API, not rebuilt): what eating an item gives.
package net.minecraft.world.food;

/**
 * Keeps only nutrition, saturation modifier and always-eat, while the game's food properties also
 * carry meat, fast eating and effects.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;

    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.canAlwaysEat = canAlwaysEat;
    }

    public int getNutrition() {
        return this.nutrition;
    }

    public float getSaturationModifier() {
        return this.saturationModifier;
    }

    public boolean canAlwaysEat() {
        return this.canAlwaysEat;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder() {
        }

        public FoodProperties.Builder m_38760_(int nutrition) { // nutrition
            this.nutrition = nutrition;
            return this;
        }

        public FoodProperties.Builder m_38758_(float saturationModifier) { // saturationMod
            this.saturationModifier = saturationModifier;
            return this;
        }

        public FoodProperties.Builder m_38765_() { // alwaysEat
            this.canAlwaysEat = true;
            return this;
        }

        public FoodProperties m_38767_() { // build
            return new FoodProperties(this.nutrition, this.saturationModifier, this.canAlwaysEat);
        }
    }
}
