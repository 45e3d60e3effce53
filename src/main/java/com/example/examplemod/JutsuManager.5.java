package com.example.examplemod;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private static final Map<UUID, SusanooGrabState> ACTIVE_SUSANOO_GRABS = new HashMap<>();

    private record SusanooGrabState(int targetEntityId, boolean slamming, int slamTicks) {}

    private static void tickSusanooSlam(ServerPlayer player, ServerLevel level, LivingEntity target, SusanooGrabState state) {
        int slamTicks = state.slamTicks() + 1;
        // The record is immutable, so each tick stores a fresh state with the counter advanced.
        // This happens before the early return, so the count keeps climbing until the slam lands.
        ACTIVE_SUSANOO_GRABS.put(player.m_20148_(), new SusanooGrabState(state.targetEntityId(), true, slamTicks));

        Vec3 hand = getSusanooHandPosition(player);
        Vec3 ground = findSusanooSlamGround(player, level, hand);
        // The slam lasts 12 ticks. Squaring the progress makes the drop start slow and speed up:
        // at tick 6, progress is 0.5 and the target has covered 0.25 of the hand-to-ground
        // distance.
        double progress = Math.min(1.0, slamTicks / 12.0);
        double eased = progress * progress;
        Vec3 position = hand.m_82549_(ground.m_82546_(hand).m_82490_(eased));

        target.m_20242_(true);
        target.f_19789_ = 0.0F;
        target.m_20256_(Vec3.f_82478_);
        moveGrabbedTarget(level, target, position);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 4, false, false));

        // Trail particles fire on ticks 3, 6, 9 and 12 only.
        if (slamTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_ + target.m_20206_() * 0.5,
                    position.f_82481_, 10, 0.25, 0.35, 0.25, 0.015);
        }

        // Damage, release and impact effects happen once, on the tick the counter reaches 12.
        if (slamTicks < 12) return;

        // The level bonus is capped at 16. Level 80 gives 24 + 10 = 34 damage, and level 128 or
        // higher gives the maximum of 40.
        float damage = 24.0F + Math.min(16.0F, ShinobiPlayerData.getLevel(player) / 8.0F);
        target.m_6469_(level.m_269111_().m_269075_(player), damage);
        target.m_20242_(false);
        target.m_20334_(0.0, 0.35, 0.0);
        target.f_19812_ = true;
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;

        // The impact block is read before the blocks are broken, so the dust particles use the
        // block that was there.
        BlockState impactState = level.m_8055_(BlockPos.m_274446_(ground).m_7495_());
        breakSusanooSlamBlocks(level, player, ground);
        if (!impactState.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, impactState), ground.f_82479_,
                    ground.f_82480_ + 0.1, ground.f_82481_, 65, 0.85, 0.12, 0.85, 0.12);
        }
        level.m_8767_(ParticleTypes.f_123813_, ground.f_82479_, ground.f_82480_ + 0.2, ground.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, ground.f_82479_, ground.f_82480_ + 0.15, ground.f_82481_, 34, 0.8, 0.08, 0.8, 0.08);
        level.m_8767_(ParticleTypes.f_123771_, ground.f_82479_, ground.f_82480_ + 0.45, ground.f_82481_, 36, 0.7, 0.35, 0.7, 0.025);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.4F, 0.65F);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.65F, 1.25F);
        // The grab entry is removed last, which ends the slam for this player.
        ACTIVE_SUSANOO_GRABS.remove(player.m_20148_());
    }

    /**
     * The center is the block just below the impact point. The radius check keeps columns within
     * 2.15, which is 13 columns: (2,0) is kept and (2,1) at about 2.24 is left out.
     */
    private static void breakSusanooSlamBlocks(ServerLevel level, ServerPlayer player, Vec3 impact) {
        BlockPos center = BlockPos.m_274446_(impact).m_7495_();
        int radius = 2;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                if (distance > radius + 0.15) continue;
                // Break only the topmost breakable block in this column
                for (int y = 0; y >= -1; y--) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F
                            || state.m_60713_(Blocks.f_49990_)
                            || state.m_60713_(Blocks.f_49991_)
                            || level.m_7702_(pos) != null) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                    break;
                }
            }
        }
    }

    private static Vec3 findSusanooSlamGround(ServerPlayer player, ServerLevel level, Vec3 hand) {
        // The ray goes straight down 8 blocks and ignores fluids. If it hits nothing, the player's
        // own height is used instead.
        BlockHitResult hit = level.m_45547_(new ClipContext(hand, hand.m_82520_(0.0, -8.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 location = hit.m_82450_();
            // The X and Z stay at the hand so the drop is purely vertical. The extra 0.05 lifts
            // the point off the surface.
            return new Vec3(hand.f_82479_, location.f_82480_ + 0.05, hand.f_82481_);
        }
        return new Vec3(hand.f_82479_, player.m_20186_() + 0.05, hand.f_82481_);
    }

    private static Vec3 getSusanooHandPosition(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so the direction falls
        // back to one built from the player's yaw.
        if (horizontalLook.m_82556_() < 0.0001) {
            horizontalLook = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        horizontalLook = horizontalLook.m_82541_();
        // Turning (x, z) into (-z, x) gives a horizontal vector at right angles to the facing.
        Vec3 right = new Vec3(-horizontalLook.f_82481_, 0.0, horizontalLook.f_82479_);

        // The hand point is 3.05 blocks ahead of the player, 1.9 to the side and 2.65 up.
        return player.m_20182_()
                .m_82549_(horizontalLook.m_82490_(3.05))
                .m_82549_(right.m_82490_(1.9))
                .m_82520_(0.0, 2.65, 0.0);
    }

    private static void moveGrabbedTarget(ServerLevel level, LivingEntity target, Vec3 hand) {
        // Both coordinate triples get the same point before the position is set, and the packet
        // then sends the result to clients.
        target.f_19854_ = hand.f_82479_;
        target.f_19855_ = hand.f_82480_;
        target.f_19856_ = hand.f_82481_;
        target.f_19790_ = hand.f_82479_;
        target.f_19791_ = hand.f_82480_;
        target.f_19792_ = hand.f_82481_;
        target.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        target.f_19812_ = true;
        level.m_7726_().m_8445_(target, new ClientboundTeleportEntityPacket(target));
    }

    private static void releaseSusanooGrab(ServerPlayer player) {
        // The entry is removed first, so calling this again does nothing. The target may already
        // be gone, which is why it is null-checked.
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.remove(player.m_20148_());
        if (state == null || !(player.m_9236_() instanceof ServerLevel level)) return;

        Entity entity = level.m_6815_(state.targetEntityId());
        if (entity != null) {
            entity.m_20242_(false);
            entity.m_20334_(0.0, -0.08, 0.0);
        }
    }

    private static void deactivateSusanoo(ServerLevel level, ServerPlayer player, String message) {
        ShinobiPlayerData.setSusanooActive(player, false);
        ShinobiPlayerData.setSusanooHealth(player, 0.0F);
        clearFullBodySusanooHover(player);
        removeFullBodySusanooSword(player);
        releaseSusanooGrab(player);
        discardSusanooRibcage(level, player.m_20148_());
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19617_);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.9F, 0.75F);
        player.m_5661_(Component.m_237113_(message), true);
    }

    private static void tickFullBodySusanooHover(ServerLevel level, ServerPlayer player) {
        // The hover height is 10.25 blocks above the heightmap top in the player's column.
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.m_20183_());
        double targetY = ground.m_123342_() + 10.25;
        int jumpTicks = player.getPersistentData().m_128451_("shinobi_susanoo_full_body_jump_ticks");
        if (jumpTicks > 0) {
            // A jump lasts 18 ticks and follows a sine arc. It starts at 0, peaks at +3 blocks at
            // elapsed 9 and returns to 0. Once the counter reaches 0, the key is removed.
            int elapsed = 18 - jumpTicks;
            double arc = Math.sin((elapsed / 18.0) * Math.PI);
            targetY += arc * 3.0;
            player.getPersistentData().m_128405_("shinobi_susanoo_full_body_jump_ticks", jumpTicks - 1);
        } else {
            player.getPersistentData().m_128473_("shinobi_susanoo_full_body_jump_ticks");
        }

        double dy = targetY - player.m_20186_();
        Vec3 motion = player.m_20184_();
        // Vertical speed is 0.24 of the height gap, clamped. A gap of 5 would give 1.2, which is
        // capped at 0.35, or at 0.78 while jumping.
        double maxUp = jumpTicks > 0 ? 0.78 : 0.35;
        double maxDown = jumpTicks > 0 ? -0.48 : -0.35;
        double yMotion = Math.max(maxDown, Math.min(maxUp, dy * 0.24));
        double xMotion = motion.f_82479_;
        double zMotion = motion.f_82481_;
        double forwardInput = 0.0;
        double strafeInput = 0.0;
        boolean sprinting = player.m_20142_();
        boolean sneaking = player.m_6144_();

        // Use the client-sent movement input while it is still fresh
        if (player.getPersistentData().m_128454_("shinobi_susanoo_full_body_move_expires") >= level.m_46467_()) {
            forwardInput = player.getPersistentData().m_128457_("shinobi_susanoo_full_body_move_forward");
            strafeInput = player.getPersistentData().m_128457_("shinobi_susanoo_full_body_move_strafe");
            sprinting = player.getPersistentData().m_128471_("shinobi_susanoo_full_body_move_sprint");
            sneaking = player.getPersistentData().m_128471_("shinobi_susanoo_full_body_move_sneak");
        }

        double inputStrength = Math.sqrt(forwardInput * forwardInput + strafeInput * strafeInput);
        // With no real input, the existing horizontal motion is kept unchanged.
        if (inputStrength > 0.01) {
            double yawRadians = Math.toRadians(player.m_146908_());
            Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
            Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
            Vec3 desired = forward.m_82490_(forwardInput).m_82549_(right.m_82490_(strafeInput));
            if (desired.m_82556_() > 0.0001) {
                desired = desired.m_82541_();
                // Speed per tick is 0.38 when sprinting, 0.13 when sneaking and 0.29 otherwise.
                // The direction is normalized, so moving diagonally is not faster.
                double targetHorizontalSpeed = sprinting ? 0.38 : (sneaking ? 0.13 : 0.29);
                xMotion = desired.f_82479_ * targetHorizontalSpeed;
                zMotion = desired.f_82481_ * targetHorizontalSpeed;
            }
        }

        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_hovering", true);
        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 2, false, false));
        player.m_20334_(xMotion, yMotion, zMotion);
        player.f_19864_ = true;
        player.f_19812_ = true;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
    }

    public static void updateFullBodySusanooMovementInput(ServerPlayer player, float forward, float strafe,
            boolean sprinting, boolean sneaking) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            return;
        }
        // Inputs are clamped to [-1, 1]. They are stored only while stage 3 or higher is active.
        player.getPersistentData().m_128350_("shinobi_susanoo_full_body_move_forward", Mth.m_14036_(forward, -1.0F, 1.0F));
        player.getPersistentData().m_128350_("shinobi_susanoo_full_body_move_strafe", Mth.m_14036_(strafe, -1.0F, 1.0F));
        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_move_sprint", sprinting);
        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_move_sneak", sneaking);
        player.getPersistentData().m_128356_("shinobi_susanoo_full_body_move_expires", level.m_46467_() + 4L);
    }

    public static boolean fullBodySusanooJump(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            return false;
        }
        // 18 must match the arc length used in tickFullBodySusanooHover.
        player.getPersistentData().m_128405_("shinobi_susanoo_full_body_jump_ticks", 18);
        Vec3 motion = player.m_20184_();
        // Taking the larger value keeps any upward speed that is already higher than 0.72.
        player.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.72), motion.f_82481_);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        return true;
    }

    public static boolean useFullBodySusanooSword(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            player.m_5661_(Component.m_237113_("Full Body Susanoo is required."), true);
            return false;
        }

        long gameTime = level.m_46467_();
        long cooldownUntil = player.getPersistentData().m_128454_("shinobi_susanoo_sword_cooldown");
        if (cooldownUntil > gameTime) {
            // This rounds the remaining ticks up to whole seconds: 30 ticks shows as "2.0s".
            player.m_5661_(Component.m_237113_("Susanoo Sword: "
                    + Math.ceil((cooldownUntil - gameTime) / 20.0) + "s"), true);
            return false;
        }
        // Chakra is checked before the cooldown is written, so a failed cast does not start the
        // 120-tick cooldown.
        if (!ShinobiPlayerData.useChakra(player, 90)) {
            player.m_5661_(Component.m_237113_("Not enough chakra."), true);
            return false;
        }
        player.getPersistentData().m_128356_("shinobi_susanoo_sword_cooldown", gameTime + 120L);
        ShinobiNetwork.sync(player);

        Vec3 look = player.m_20154_().m_82541_();
        // The slash starts 4 blocks ahead of the eyes and 2 blocks below them.
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(4.0)).m_82520_(0.0, -2.0, 0.0);
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001) horizontal = Vec3.m_82498_(0.0F, player.m_146908_());
        horizontal = horizontal.m_82541_();
        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 2.2F, 0.45F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.5F, 0.7F);
        // The boxes of neighbouring steps overlap, so ids are tracked to deal damage only once per
        // entity per slash.
        Set<Integer> hitEntities = new HashSet<>();
        // There are 35 steps, 1.35 blocks apart, reaching 45.9 blocks. Width grows from 3.4 to
        // 8.84 and height from 5.5 to 8.56.
        for (int step = 0; step <= 34; step++) {
            Vec3 center = origin.m_82549_(look.m_82490_(step * 1.35));
            double slashWidth = 3.4 + step * 0.16;
            double slashHeight = 5.5 + step * 0.09;
            level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_, center.f_82481_,
                    22, slashWidth * 0.35, slashHeight * 0.18, slashWidth * 0.35, 0.08);
            level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_,
                    16, slashWidth * 0.28, slashHeight * 0.16, slashWidth * 0.28, 0.04);
            level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                    12, slashWidth * 0.2, slashHeight * 0.12, slashWidth * 0.2, 0.03);
            // Blocks are broken on even steps only, which is 18 of the 35.
            if (step % 2 == 0) {
                breakSusanooSwordBlocks(level, player, center, right, slashWidth);
            }

            AABB box = new AABB(center.f_82479_ - slashWidth, center.f_82480_ - slashHeight * 0.45,
                    center.f_82481_ - slashWidth, center.f_82479_ + slashWidth,
                    center.f_82480_ + slashHeight * 0.45, center.f_82481_ + slashWidth);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                if (target == player || hitEntities.contains(target.m_19879_())) continue;
                hitEntities.add(target.m_19879_());
                target.m_6469_(level.m_269111_().m_269075_(player), 72.0F);
                target.m_20256_(look.m_82490_(2.6).m_82520_(0.0, 1.0, 0.0));
                target.f_19864_ = true;
                target.f_19812_ = true;
                target.m_20254_(5);
                level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 2, 0.15, 0.15, 0.15, 0.0);
            }
        }

        // The explosion lands 45 blocks out, near the last step at 45.9.
        Vec3 impact = origin.m_82549_(look.m_82490_(45.0));
        level.m_254849_(player, impact.f_82479_, impact.f_82480_, impact.f_82481_, 7.0F,
                Level.ExplosionInteraction.MOB);
        player.m_5661_(Component.m_237113_("Susanoo Sword: Heaven-Splitting Slash"), true);
        return true;
    }

    private static void breakSusanooSwordBlocks(ServerLevel level, ServerPlayer player, Vec3 center, Vec3 right, double width) {
        // The radius is at least 4. The first step's width of 3.4 gives ceil(4.59) = 5, and the
        // last step's 8.84 gives 12.
        int radius = Math.max(4, (int) Math.ceil(width * 1.35));
        BlockPos base = BlockPos.m_274446_(center);
        for (int side = -radius; side <= radius; side++) {
            for (int y = -4; y <= 4; y++) {
                // The side offsets are spaced 0.82 apart along the right vector, and nine layers
                // span -4 to +4 vertically.
                Vec3 offset = right.m_82490_(side * 0.82).m_82520_(0.0, y, 0.0);
                BlockPos pos = BlockPos.m_274446_(center.m_82549_(offset));
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F
                        || state.m_60713_(Blocks.f_49990_)
                        || state.m_60713_(Blocks.f_49991_)
                        || level.m_7702_(pos) != null || pos.m_123331_(base) > radius * radius + 26.0) {
                    continue;
                }
                level.m_46953_(pos, false, player);
                if (level.f_46441_.m_188501_() < 0.18F) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 5, 0.18, 0.18, 0.18, 0.04);
                }
            }
        }
    }

    private static void ensureFullBodySusanooSword(ServerPlayer player) {
        // Only one sword is handed out. If the inventory cannot take it, it is dropped instead.
        if (hasFullBodySusanooSword(player)) return;
        ItemStack stack = new ItemStack(ExampleMod.SUSANOO_SWORD.get());
        stack.m_41784_().m_128379_("shinobi_temporary_susanoo_sword", true);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static boolean hasFullBodySusanooSword(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ExampleMod.SUSANOO_SWORD.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every matching stack is cleared, whether or not it carries the temporary tag.
     */
    private static void removeFullBodySusanooSword(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ExampleMod.SUSANOO_SWORD.get())) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    private static void clearFullBodySusanooHover(ServerPlayer player) {
        // This does nothing unless the hover flag is set. Otherwise it clears every hover, jump
        // and input key together.
        if (!player.getPersistentData().m_128471_("shinobi_susanoo_full_body_hovering")) return;
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_hovering");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_jump_ticks");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_forward");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_strafe");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_sprint");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_sneak");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_expires");
        player.m_20242_(false);
        player.f_19789_ = 0.0F;
    }
}
