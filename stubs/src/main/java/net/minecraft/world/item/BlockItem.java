// Stand-in for Minecraft 1.20.1's BlockItem (host API, not rebuilt): an item that places its block.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public static Item byBlock(Block block) { // Item.byBlock in the game
        return BY_BLOCK.get(block);
    }

    @Override
    public String m_5524_() { // getDescriptionId
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this.block);
        return id == null ? super.m_5524_() : "block." + id.toString().replace(':', '.');
    }

    // Places the block in the clicked block if that one can be replaced, else against the clicked face.
    @Override
    public InteractionResult m_6225_(UseOnContext context) { // useOn
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.m_8055_(pos).m_247087_()) {
            pos = pos.m_121945_(context.getClickedFace());
        }
        if (!level.m_8055_(pos).m_247087_()) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            level.m_7731_(pos, this.block.m_49966_(), 3);
        }
        Player player = context.getPlayer();
        if (player == null || !player.m_7500_()) {
            context.getItemInHand().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
