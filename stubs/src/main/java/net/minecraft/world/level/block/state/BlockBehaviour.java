// Stand-in for Minecraft 1.20.1's BlockBehaviour (host API, not rebuilt): block properties, shapes and per-state answers.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    public RenderShape m_7514_(BlockState state) { // getRenderShape
        return RenderShape.MODEL;
    }

    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) { // skipRendering
        return false;
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { // propagatesSkylightDown
        // Judged here by the collision shape, while the game judges by the block's outline shape
        // from getShape, so a block with no collision but a full outline lets skylight through
        // here and not in the game.
        return !state.m_60838_(level, pos) && state.getFluidState().m_76178_();
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { // getShadeBrightness
        return state.m_60838_(level, pos) ? 0.2F : 1.0F;
    }

    // Right-click on the placed block; PASS lets the held item act.
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The collision shape is the single fixed shape held in the properties, the same for every
        // state and position, whereas the game returns the block's getShape for that state, level
        // and position.
        return this.properties.hasCollision ? this.properties.shape : VoxelShape.empty();
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean replaceable;
        boolean liquid;
        boolean air;
        boolean spawnable = true;
        VoxelShape shape = VoxelShape.block();

        private Properties() {
        }

        public static BlockBehaviour.Properties m_284310_() { // of
            return new BlockBehaviour.Properties();
        }

        public static BlockBehaviour.Properties m_60926_(BlockBehaviour block) { // copy
            BlockBehaviour.Properties from = block.properties;
            BlockBehaviour.Properties copy = new BlockBehaviour.Properties();
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.lightEmission = from.lightEmission;
            copy.replaceable = from.replaceable;
            copy.liquid = from.liquid;
            copy.air = from.air;
            copy.spawnable = from.spawnable;
            copy.shape = from.shape;
            return copy;
        }

        // No maps here: the colour is not kept.
        public BlockBehaviour.Properties m_284180_(MapColor color) { // mapColor
            return this;
        }

        public BlockBehaviour.Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public BlockBehaviour.Properties m_60955_() { // noOcclusion
            this.canOcclude = false;
            return this;
        }

        public BlockBehaviour.Properties m_60910_() { // noCollission
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public BlockBehaviour.Properties m_60953_(ToIntFunction<BlockState> lightEmission) { // lightLevel
            this.lightEmission = lightEmission;
            return this;
        }

        // Host-side settings used by the vanilla constants.
        public BlockBehaviour.Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public BlockBehaviour.Properties liquid() {
            this.liquid = true;
            return this;
        }

        public BlockBehaviour.Properties air() {
            this.air = true;
            return this;
        }

        public BlockBehaviour.Properties noSpawn() {
            this.spawnable = false;
            return this;
        }

        public BlockBehaviour.Properties shape(VoxelShape shape) {
            this.shape = shape;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
            super(owner, values, definition);
        }

        private BlockBehaviour.Properties props() {
            return this.owner.properties;
        }

        private BlockState asState() {
            return (BlockState) this;
        }

        public Block getBlock() {
            return this.owner;
        }

        public boolean m_60713_(Block block) { // is
            return this.owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) { // is
            return this.owner.hasTag(tag);
        }

        public boolean m_60795_() { // isAir
            return props().air;
        }

        public boolean m_247087_() { // canBeReplaced
            return props().replaceable;
        }

        public boolean m_278721_() { // liquid
            return props().liquid;
        }

        public boolean m_155947_() { // hasBlockEntity
            return this.owner.hasBlockEntity();
        }

        public float m_60800_(BlockGetter level, BlockPos pos) { // getDestroySpeed
            return props().destroyTime;
        }

        public float getExplosionResistance() {
            return props().explosionResistance;
        }

        public int getLightEmission() {
            return props().lightEmission.applyAsInt(asState());
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
            return this.owner.getCollisionShape(asState(), level, pos);
        }

        public boolean m_60838_(BlockGetter level, BlockPos pos) { // isCollisionShapeFullBlock
            return m_60812_(level, pos).isFullBlock();
        }

        public boolean m_60804_(BlockGetter level, BlockPos pos) { // isSolidRender
            return props().canOcclude && m_60838_(level, pos);
        }

        // True when entities collide with this state (not air, plants, fluids, ...).
        public boolean blocksMotion() {
            return props().hasCollision && !m_60812_(null, null).m_83281_();
        }

        public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) { // isValidSpawn
            // Here a spawn needs the spawnable flag and a full collision cube, and the entity type
            // is ignored; the game's default rule asks instead for a sturdy upward face and light
            // emission under 14.
            return props().spawnable && m_60838_(level, pos) && getLightEmission() < 14;
        }

        public FluidState getFluidState() {
            return this.owner.getFluidState(asState());
        }

        public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return this.owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
        }
    }
}
