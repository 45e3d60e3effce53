/*
 * Registers six chat commands behind the same permission check that change or test a player's
 * shinobi state on the server. Each handler takes a ServerPlayer from the command source and calls
 * ShinobiPlayerData, JutsuManager or a private test helper. It then sends that player a message.
 * The XP and reroll commands call ShinobiNetwork.sync after changing data. The learn and equip
 * commands take their success value from the returned message text. Both test helpers apply timed
 * effects, particles, a sound and a genjutsu packet to the target, unless that target's Rinnegan
 * is active.
 */
package com.example.examplemod;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "shinobilegacy")
public class ShinobiCommands {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("addninjaxp")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    int amount = IntegerArgumentType.getInteger(context, "amount");

                                    ShinobiPlayerData.addXp(player, amount);
                                    // Sync comes after addXp, so anything it reads already
                                    // includes the new XP.
                                    ShinobiNetwork.sync(player);

                                    player.m_213846_(Component.m_237113_("Added " + amount + " Ninja XP!"));
                                    return 1;
                                }))
        );

        event.getDispatcher().register(
                Commands.m_82127_("rerollshinobi")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();

                            // Reroll, then sync, then the message reads back the newly rolled clan
                            // and nature.
                            ShinobiPlayerData.rollClanAndNature(player);
                            ShinobiNetwork.sync(player);

                            player.m_213846_(Component.m_237113_(
                                    "New clan: " + ShinobiPlayerData.getClan(player)
                                            + " | New nature: " + ShinobiPlayerData.getNature(player)
                            ));

                            return 1;
                        })
        );

        event.getDispatcher().register(
                Commands.m_82127_("learnjutsu")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("jutsu", StringArgumentType.word())
                                .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 10))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().m_81375_();
                                            String jutsuId = StringArgumentType.getString(context, "jutsu");
                                            int slot = IntegerArgumentType.getInteger(context, "slot");

                                            Component result =
                                                    JutsuManager.learnAndEquipJutsu(player, jutsuId, slot, player.m_7500_());
                                            player.m_213846_(result);
                                            // Success is read from the message text: 1 only when
                                            // it starts with "Learned and equipped", otherwise 0.
                                            // Rewording JutsuManager's messages changes this
                                            // command's result.
                                            return result.getString().startsWith("Learned and equipped") ? 1 : 0;
                                        }))
                        )
        );

        // Takes the slot before the jutsu, the reverse of learnjutsu's argument order.
        event.getDispatcher().register(
                Commands.m_82127_("equipjutsu")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 10))
                                .then(Commands.m_82129_("jutsu", StringArgumentType.word())
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().m_81375_();
                                            int slot = IntegerArgumentType.getInteger(context, "slot");
                                            String jutsuId = StringArgumentType.getString(context, "jutsu");

                                            Component result =
                                                    JutsuManager.equipLearnedJutsu(player, jutsuId, slot);
                                            player.m_213846_(result);
                                            // Matches "Equipped " with a trailing space, so any
                                            // message that starts differently counts as failure.
                                            return result.getString().startsWith("Equipped ") ? 1 : 0;
                                        }))
                        )
        );

        event.getDispatcher().register(
                Commands.m_82127_("testtsukuyomi")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            // Without a target argument the executing player is both caster and
                            // target, so the caster-positioned sound in triggerTsukuyomiTest is
                            // skipped.
                            ServerPlayer caster = context.getSource().m_81375_();
                            triggerTsukuyomiTest(caster, caster);
                            caster.m_213846_(Component.m_237113_("Testing Tsukuyomi on yourself."));
                            return 1;
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(context -> {
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");
                                    ServerPlayer caster = context.getSource().m_81375_();
                                    // The helper takes the target first and the caster second.
                                    triggerTsukuyomiTest(target, caster);
                                    // Feedback goes to the command source here, not to the
                                    // caster's own chat as in the no-argument form.
                                    context.getSource().m_288197_(() -> Component.m_237113_("Testing Tsukuyomi on " + target.m_36316_().getName() + "."), true);
                                    return 1;
                                }))
        );

        event.getDispatcher().register(
                Commands.m_82127_("testkotoamatsukami")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            ServerPlayer caster = context.getSource().m_81375_();
                            // Kotoamatsukami needs no caster, so the self and targeted forms
                            // differ only in who is affected and where feedback goes.
                            triggerKotoTest(caster);
                            caster.m_213846_(Component.m_237113_("Testing Kotoamatsukami on yourself."));
                            return 1;
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(context -> {
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");
                                    triggerKotoTest(target);
                                    context.getSource().m_288197_(() -> Component.m_237113_("Testing Kotoamatsukami on " + target.m_36316_().getName() + "."), true);
                                    return 1;
                                }))
        );
    }

    /**
     * A target whose Rinnegan is active returns before any effect, particle, sound or packet, and
     * only the target is told. Otherwise four effects are applied for 70, 70, 35 and 55 ticks at
     * amplifiers 3, 1, 0 and 0.
     */
    private static void triggerTsukuyomiTest(ServerPlayer target, ServerPlayer caster) {
        if (ShinobiPlayerData.isRinneganActive(target)) {
            target.m_213846_(Component.m_237113_("Your activated Rinnegan resisted Tsukuyomi."));
            return;
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 3, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 35, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 55, 0, false, true));

        // One burst of 80 particles around a point raised 1.0 from the target, spread 0.7, 0.9 and
        // 0.7, at speed 0.02.
        target.m_284548_().m_8767_(
                ParticleTypes.f_235898_,
                target.m_20185_(),
                target.m_20186_() + 1.0,
                target.m_20189_(),
                80,
                0.7,
                0.9,
                0.7,
                0.02
        );

        // Compares the two players' m_20148_ values, so the sound plays only when caster and
        // target differ. The sound is placed at the caster, not at the target.
        if (!caster.m_20148_().equals(target.m_20148_())) {
            target.m_284548_().m_5594_(null, caster.m_20183_(), ExampleMod.ITACHI_TSUKUYOMI_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        // Sent only to the target's connection; the Kotoamatsukami test sends 60 and 1 instead of
        // 30 and 0.
        ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new StartGenjutsuEffectPacket(30, 0));
    }

    /**
     * Uses the same Rinnegan early return, then five effects. The last of them passes false as its
     * final flag where the others pass true.
     */
    private static void triggerKotoTest(ServerPlayer target) {
        if (ShinobiPlayerData.isRinneganActive(target)) {
            target.m_213846_(Component.m_237113_("Your activated Rinnegan resisted Kotoamatsukami."));
            return;
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 45, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 90, 0, false, false));

        // Locks the target's jutsu use for 80, alongside the effects above.
        ShinobiPlayerData.lockJutsuUse(target, 80);

        // Two particle bursts follow: 120 particles spread 0.85 at speed 0.12, then 35 particles
        // at a slightly lower point.
        target.m_284548_().m_8767_(
                ParticleTypes.f_123789_,
                target.m_20185_(),
                target.m_20186_() + 1.1,
                target.m_20189_(),
                120,
                0.85,
                0.85,
                0.85,
                0.12
        );

        target.m_284548_().m_8767_(
                ParticleTypes.f_123748_,
                target.m_20185_(),
                target.m_20186_() + 1.0,
                target.m_20189_(),
                35,
                0.7,
                0.65,
                0.7,
                0.04
        );

        // Unlike Tsukuyomi, this sound plays at the target's position even in the self test, at
        // volume 0.85 and pitch 0.50.
        target.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.85f, 0.50f);

        ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new StartGenjutsuEffectPacket(60, 1));
    }
}
