// Stand-in for Minecraft 1.20.1's Wolf (host API, not rebuilt): the type the mod checks a dying entity against; no wolf is ever spawned here.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }
}
