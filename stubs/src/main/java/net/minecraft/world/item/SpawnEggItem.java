// Stand-in for Minecraft 1.20.1's SpawnEggItem (host API, not rebuilt): spawns its mob on the clicked block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> type, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
    }

    public EntityType<?> getType() {
        return this.defaultType;
    }

    // The mob appears in the clicked block if it is free, else against the clicked face.
    @Override
    public InteractionResult m_6225_(UseOnContext context) { // useOn
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.getClickedPos();
        if (level.m_8055_(pos).blocksMotion()) {
            pos = pos.m_121945_(context.getClickedFace());
        }
        if (getType().m_262496_(serverLevel, pos, MobSpawnType.SPAWN_EGG) != null) {
            Player player = context.getPlayer();
            if (player == null || !player.m_7500_()) {
                context.getItemInHand().m_41774_(1);
            }
        }
        return InteractionResult.CONSUME;
    }
}
