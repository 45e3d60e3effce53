// Stand-in for Minecraft 1.20.1's UseOnContext (host API, not rebuilt): a player using an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    public UseOnContext(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    public Level getLevel() {
        return this.level;
    }

    public Player getPlayer() {
        return this.player;
    }

    /**
     * Vanilla fixes the stack when the context is built; this stub reads the player's hand on each
     * call, so a null player fails here.
     */
    public ItemStack getItemInHand() {
        return this.player.m_21120_(this.hand);
    }

    public BlockPos getClickedPos() {
        return this.hit.m_82425_();
    }

    public Direction getClickedFace() {
        return this.hit.getDirection();
    }
}
