// Stand-in for Minecraft 1.20.1's Block (host API, not rebuilt): a block kind with its states, tags and item form.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps its tags in its own set, filled by Blocks at registration, unlike Minecraft, where tag
 * membership comes from loaded tag data.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.stateDefinition = builder.create(BlockState::new);
        m_49959_(this.stateDefinition.m_61090_());
    }

    // Subclasses add their properties here.
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
    }

    protected final void m_49959_(BlockState state) { // registerDefaultState
        this.defaultState = state;
    }

    public StateDefinition<Block, BlockState> m_49965_() { // getStateDefinition
        return this.stateDefinition;
    }

    public final BlockState m_49966_() { // defaultBlockState
        return this.defaultState;
    }

    void addTag(TagKey<Block> tag) {
        this.tags.add(tag);
    }

    public boolean hasTag(TagKey<Block> tag) {
        return this.tags.contains(tag);
    }

    // Blocks with a block entity create it here when placed.
    public boolean hasBlockEntity() {
        return false;
    }

    public BlockEntity newBlockEntity() {
        return null;
    }

    @Override
    public Item m_5456_() { // asItem
        Item item = BlockItem.byBlock(this);
        return item != null ? item : Items.f_41852_;
    }

    @Override
    public String toString() {
        Object id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
