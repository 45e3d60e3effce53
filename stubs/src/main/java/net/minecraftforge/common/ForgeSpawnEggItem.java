// Stand-in for Forge 47's ForgeSpawnEggItem (host API, not rebuilt): a spawn egg whose mob type is looked up late.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    // The colours only tint the egg's icon, which nothing draws here.
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(null, properties);
        this.typeSupplier = type;
    }

    @Override
    public EntityType<?> getType() {
        return this.typeSupplier.get();
    }
}
