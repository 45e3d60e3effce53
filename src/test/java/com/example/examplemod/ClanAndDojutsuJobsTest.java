/*
 * Plays each clan and dojutsu path end to end through GameTest helpers. chooseIdentity and play
 * send commands, key presses, item uses and ticks to the game and return its output, which the
 * tests search for [chat], [actionbar] and screen lines. State is checked through data and text on
 * the player's saved values, entity and block counts, and the live entities that summon returns.
 * Where the game rolls dice, a bounded loop repeats the action until the flag appears, with a
 * bound that makes a miss negligible. The helpers at the end set up an Uchiha, kill ninjas and
 * read advancements.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/**
 * Clan jutsus, Mangekyo, Susanoo, Rinnegan, Reanimation, the Sharingan key and the awakenings, played
 * from the start. The Sharingan and Mangekyo are reached in the game only by random rolls (the awakening
 * tests play those); the other jobs set these two saved flags directly, and reach the Eternal Mangekyo,
 * Hashirama's cells, the Rinnegan and Madara's DNA with their items.
 */
class ClanAndDojutsuJobsTest extends GameTest {
    // ---- clan jutsus ----

    @Test
    void hyugaByakuganGentleFistAndRotation() {
        // Slots 1 to 3 get the Hyuga jutsus; shadow_possession for slot 4 is refused, which the
        // first assertion checks.
        String out = chooseIdentity("Hyuga", "/addninjaxp 5700", // level 20
                "/learnjutsu shadow_possession 4", "/learnjutsu byakugan 1", "/learnjutsu gentle_fist 2",
                "/learnjutsu eight_trigrams_rotation 3");
        assertTrue(out.contains("[chat] Only Nara clan members can use this jutsu."), out);
        // Slot 1 toggles the Byakugan, then next_jutsu moves to Gentle Fist in slot 2, which has
        // no target yet.
        out = play("key use_jutsu", "key next_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Byakugan activated."), out);
        assertEquals(1, data("shinobi_byakugan_active"));
        assertTrue(Main.player().hasEffect(MobEffects.f_19611_)); // night vision
        assertTrue(out.contains("[chat] No target in Gentle Fist range."), out);
        // A miss leaves the Gentle Fist cooldown at 0.
        assertEquals(0, data("shinobi_cooldown_gentle_fist"));

        // Placed close along +z, within Gentle Fist range, for the second use of slot 2.
        LivingEntity struck = summon("villager", 0.5, 64, 2.5);
        out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Hyuga: Gentle Fist"), out);
        assertTrue(struck.m_21223_() < 20.0F && struck.hasEffect(MobEffects.f_19613_)); // hurt and weakened
        play("tick 25", "key next_jutsu");
        LivingEntity near = summon("villager", 3.5, 64, 0.5);
        out = play("key use_jutsu", "tick 3");
        assertTrue(out.contains("[chat] Hyuga: Eight Trigrams Palm Rotation"), out);
        // It was summoned at x 3.5, so a distance above 3.2 means it was pushed, not only hurt.
        assertTrue(near.m_21223_() < 20.0F && near.m_20270_(Main.player()) > 3.2, near.toString()); // hurt and pushed away
    }

    @Test
    void naraShadowPossessionBindsMirrorsAndCancelsThenStitchingAndNeckBind() {
        // Neck Bind takes slot 1 and the Byakugan for slot 4 is refused; the closing use_jutsu
        // fires slot 1 before any villager exists, so it misses and no cooldown starts.
        String out = chooseIdentity("Nara", "/addninjaxp 16575", // level 35
                "/learnjutsu byakugan 4", "/learnjutsu shadow_neck_bind 1", "/learnjutsu shadow_possession 2",
                "/learnjutsu shadow_stitching 3", "key use_jutsu");
        assertTrue(out.contains("[chat] Only Hyuga clan members can use this jutsu."), out);
        assertTrue(out.contains("[chat] No target caught by Shadow Neck Bind."), out);
        assertEquals(0, data("shinobi_cooldown_shadow_neck_bind"));

        // The second villager stands two blocks behind the first on z, in line for the puppet's
        // swing.
        LivingEntity puppet = summon("villager", 0.5, 64, 5);
        LivingEntity other = summon("villager", 0.5, 64, 7);
        out = play("key next_jutsu", "key use_jutsu", "tick 10");
        assertTrue(out.contains("[chat] Nara: Shadow Possession"), out);
        assertTrue(ShadowPossessionEntity.isPossessed(puppet));
        // The caster's left click: the puppet swings at what stands before it.
        play("key MOUSE_BUTTON_LEFT");
        // 15 of 20 health: the puppet's blow dealt 5.
        assertEquals(15.0F, other.m_21223_(), 0.01F);
        double z = puppet.m_20189_();
        play("key forward 4");
        // Player z − 0.5 is the caster's travel from a start at z 0.5, and the puppet's travel
        // must match it within 0.05.
        assertEquals(Main.player().m_20189_() - 0.5, puppet.m_20189_() - z, 0.05); // mirrors the caster's steps
        out = play("key use_jutsu");
        assertTrue(out.contains("[actionbar] Shadow Possession cancelled."), out);
        assertFalse(ShadowPossessionEntity.isPossessed(puppet));
        // Cancelling leaves the possession cooldown running.
        assertTrue(data("shinobi_cooldown_shadow_possession") > 0);

        LivingEntity stitched = summon("villager", 0.5, 64, 12);
        out = play("key next_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Nara: Shadow Stitching"), out);
        assertTrue(stitched.m_21223_() < 20.0F && stitched.hasEffect(MobEffects.f_19597_)); // hurt and slowed
        // At 2.5 blocks past the player it is nearer than the stitched villager at z 12.
        LivingEntity bound = summon("villager", 0.5, 64, Main.player().m_20189_() + 2.5); // nearest on the line
        // Two steps back from slot 3 return to Shadow Neck Bind in slot 1.
        out = play("key previous_jutsu", "key previous_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Nara: Shadow Neck Bind"), out);
        assertTrue(bound.m_21223_() < 20.0F && bound.hasEffect(MobEffects.f_19610_)); // hurt and blinded
    }

    // ---- Mangekyo ----

    @Test
    void mangekyoJutsusEachStrikeTheirTarget() {
        // An Itachi Mangekyo cannot learn Amaterasu, so the learn below is refused until the
        // Eternal Mangekyo.
        uchihaWithMangekyo(63825, "Itachi"); // level 70
        String out = play("/learnjutsu amaterasu 1");
        assertTrue(out.contains("[chat] Requires Sasuke's Mangekyo Sharingan."), out);
        out = play("give itachi_eyeball", "use");
        assertTrue(out.contains("[chat] Eternal Mangekyo Sharingan awakened."), out); // every type's jutsu from here
        // Index i holds the jutsu learned into slot i + 1 and the chat line its cast must print.
        List<String> ids = List.of("nightmare_realm", "amaterasu", "kotoamatsukami", "perfect_susanoo", "kamui_rift",
                "blaze_release_kagutsuchi", "eternal_susanoo_catastrophe");
        List<String> lines = List.of("Mangekyo Sharingan: Nightmare Realm.", "Mangekyo Sharingan: Amaterasu",
                "Mangekyo Sharingan: Kotoamatsukami", "Mangekyo Sharingan: Perfect Susanoo", "Mangekyo Sharingan: Kamui Rift",
                "Blaze Release: Kagutsuchi", "Eternal Mangekyo: Susanoo Catastrophe");
        for (int i = 0; i < ids.size(); i++) {
            play("/learnjutsu " + ids.get(i) + " " + (i + 1));
        }
        // Slot 1 is Nightmare Realm; with no villager near, it reports no target.
        out = play("key use_jutsu");
        assertTrue(out.contains("[chat] No target caught in genjutsu."), out);
        // Baseline count of Blocks.f_50016_ in the strip ahead, compared again after Perfect
        // Susanoo.
        int ground = count(Blocks.f_50016_, -3, 60, 0, 3, 63, 40);
        for (int i = 0; i < ids.size(); i++) {
            LivingEntity target = summon("villager", 0.5, 64, 6);
            // Round 0 stays on slot 1 and only ticks; each later round steps to the next slot.
            out = play(i == 0 ? "tick 1" : "key next_jutsu", "key use_jutsu");
            assertTrue(out.contains("[chat] " + lines.get(i)), out);
            // Kotoamatsukami does no damage: its debuffs show it; the others strike hard.
            assertTrue(i == 2 ? target.hasEffect(MobEffects.f_19597_) : target.m_21223_() < 15.0F, ids.get(i));
            assertTrue(data("shinobi_cooldown_" + ids.get(i)) > 0, ids.get(i));
            if (ids.get(i).equals("amaterasu")) {
                assertTrue(count(Blocks.f_50083_, -4, 63, 2, 5, 66, 11) > 0); // black flames around the target
            }
            if (ids.get(i).equals("perfect_susanoo")) {
                assertTrue(count(Blocks.f_50016_, -3, 60, 0, 3, 63, 40) > ground); // slashes carve the ground
            }
            // 25 ticks pass before the next villager and cast.
            play("tick 25");
        }
    }

    // ---- Susanoo ----

    @Test
    void susanooRibcageStagesGrabSlamFullBodyAndSword() {
        uchihaWithMangekyo(47200, "Madara"); // level 60: all three stages
        // 84 is the 168.2 shell health halved, 84.1, shown as a whole number.
        String out = play("/learnjutsu susanoo 1", "key use_jutsu");
        // min(260, 42 + 1.15 x 60 + 0.035 x 1635) = 168.2 shell health
        assertTrue(out.contains("[actionbar] Susanoo: Ribcage | 84 shell hearts"), out);
        assertEquals(1, entities("shinobilegacy:susanoo_ribcage"));
        // Chakra is 1635 after the toggle as before it.
        assertEquals(1635, data("shinobi_chakra")); // a free toggle
        // The second use_jutsu dismisses the ribcage, then RIGHT steps the stage to Skeletal.
        out = play("key use_jutsu", "key RIGHT");
        assertTrue(out.contains("[actionbar] Susanoo deactivated."), out);
        assertEquals(0, entities("shinobilegacy:susanoo_ribcage"));
        assertTrue(out.contains("[actionbar] Susanoo Stage: Skeletal"), out);

        LivingEntity held = summon("villager", 0.5, 64, 3);
        // The attack grabs the villager, the right mouse press turns the grip into a slam, and 30
        // ticks let the slam land.
        out = play("key use_jutsu", "attack " + held.m_19879_(), "key MOUSE_BUTTON_RIGHT", "tick 30");
        assertTrue(out.contains("[actionbar] Skeletal Susanoo Grip"), out);
        assertTrue(out.contains("[actionbar] Skeletal Susanoo Slam"), out);
        assertTrue(held.m_21223_() < 20.0F);

        out = play("key RIGHT", "tick 20");
        assertTrue(out.contains("[actionbar] Susanoo Stage: Full Body"), out);
        ServerPlayer p = Main.player();
        double y = p.m_20186_();
        double z = p.m_20189_();
        // Above 70 is more than six blocks over the y 64 at which the villagers are summoned.
        assertTrue(y > 70.0, "hovers: " + y);
        play("key forward 10");
        // Forward input over 10 ticks must carry the player more than a block along z.
        assertTrue(p.m_20189_() > z + 1.0, "moves: " + p.m_20189_());
        play("key jump", "tick 3");
        // Three ticks after the jump the player must be half a block above the hover height.
        assertTrue(p.m_20186_() > y + 0.5, "jumps: " + p.m_20186_());

        play("tick 20", "key 2");
        assertEquals(ExampleMod.SUSANOO_SWORD.get(), p.m_21205_().m_41720_());
        // Eighteen blocks ahead on z, so the slash must reach that far.
        LivingEntity cut = summon("villager", 0.5, 64, p.m_20189_() + 18);
        int chakra = data("shinobi_chakra");
        // Teleports in place with yaw 0 and pitch 25 to aim down the line; Locale.ROOT keeps dot
        // decimals so the command parses under any locale.
        out = play(String.format(Locale.ROOT, "tp %.2f %.2f %.2f 0 25", p.m_20185_(), p.m_20186_(), p.m_20189_()), "use");
        assertTrue(out.contains("[actionbar] Susanoo Sword: Heaven-Splitting Slash"), out);
        assertTrue(cut.m_21223_() < 20.0F);
        // 90 chakra per slash, within 3.
        assertEquals(chakra - 90, data("shinobi_chakra"), 3); // the eye's upkeep may tick meanwhile
        out = play("use");
        // Only the prefix is checked, so any Susanoo Sword message passes for the second use.
        assertTrue(out.contains("[actionbar] Susanoo Sword: "), out);
    }

    @Test
    void susanooStageWrapsAtTheLevelCap() {
        uchihaWithMangekyo(33075, "Madara"); // level 50: Skeletal is the cap
        // After two stage presses at level 50, the refusal names level 60 and the saved stage
        // stays 1.
        String out = play("/learnjutsu susanoo 1", "key RIGHT", "key RIGHT");
        assertTrue(out.contains("[actionbar] Susanoo Stage: Skeletal"), out);
        assertTrue(out.contains("[actionbar] Next Susanoo stage unlocks at Ninja Level 60."), out);
        assertEquals(1, data("shinobi_susanoo_stage"));
    }

    // ---- Rinnegan ----

    @Test
    void rinneganAlmightyPushAndPlanetaryDevastation() {
        uchihaWithMangekyo(82950, "Madara"); // level 80
        // Both the Almighty Push learn and the first eyeball use are refused before any
        // prerequisite is met.
        String out = play("/learnjutsu almighty_push 1", "give rinnegan_eyeball", "use");
        assertTrue(out.contains("[chat] You must awaken the Rinnegan first."), out);
        assertTrue(out.contains("[chat] You need the Eternal Mangekyo Sharingan before your body can accept the Rinnegan."), out);
        // Prerequisites are checked in turn: with the Eternal Mangekyo in place, the eyeball now
        // asks for Hashirama's cells.
        out = play("give itachi_eyeball", "use", "give rinnegan_eyeball", "use");
        assertTrue(out.contains("[chat] You need Hashirama's cells before awakening the Rinnegan."), out);
        // The learn is repeated after the awakening because the earlier try was refused.
        out = play("give hashirama_cells", "use", "give rinnegan_eyeball", "use",
                "/learnjutsu almighty_push 1", "/learnjutsu planetary_devastation 2");
        assertTrue(out.contains("[chat] Rinnegan awakened."), out);
        assertEquals(1, data("shinobi_rinnegan"));

        LivingEntity pushed = summon("villager", 0.5, 64, 4);
        out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Rinnegan: Almighty Push"), out);
        assertEquals(1, entities("shinobilegacy:almighty_push_sphere"));
        play("tick 20");
        // Summoned 4 blocks out, it must end more than 5 away and hurt.
        assertTrue(pushed.m_21223_() < 20.0F && pushed.m_20270_(Main.player()) > 5.0F, pushed.toString()); // flung away
        // At least one Blocks.f_50016_ must appear in the 5 by 2 by 5 box under the caster.
        assertTrue(count(Blocks.f_50016_, -2, 62, -2, 2, 63, 2) > 0); // the ground under the caster is torn up

        // Teleports to the start looking 30 degrees down; the first use forms the core, and the
        // second comes while it is still forming.
        out = play("key next_jutsu", "tp 0.5 64 0.5 0 30", "key use_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Rinnegan: Planetary Devastation"), out);
        assertEquals(1, entities("shinobilegacy:planetary_core"));
        assertTrue(out.contains("[actionbar] Planetary Devastation is still forming."), out);
        // The prompt and the collapse message are searched across all three steps, and afterwards
        // the core entity must be gone.
        out = play("tick 380", "key use_jutsu", "tick 120");
        assertTrue(out.contains("[actionbar] Press Z again to crush Planetary Devastation."), out);
        assertTrue(out.contains("[actionbar] Planetary Devastation collapsing."), out);
        assertEquals(0, entities("shinobilegacy:planetary_core"));
    }

    // ---- Reanimation ----

    @Test
    void reanimationMenuRaisesMadaraAgainstTheCaster() {
        // The first learn is refused without the cells; once the cells are used, the same learn
        // puts Reanimation in slot 1.
        String out = chooseIdentity("Uzumaki", "/addninjaxp 63825", // level 70
                "/learnjutsu reanimation 1", "give hashirama_cells", "use", "/learnjutsu reanimation 1");
        assertTrue(out.contains("[chat] You must fuse with Hashirama's Cells first."), out);
        assertTrue(out.contains("[chat] Learned and equipped Summoning Jutsu: Reanimation to slot 1."), out);
        // The screen step lists the open screen's title, buttons and text in the output, and close
        // shuts the screen.
        out = play("key use_jutsu", "screen", "close");
        assertTrue(out.contains("Screen: Reanimation"), out);
        assertTrue(out.contains("Button: Madara DNA Locked (inactive)"), out);
        int chakra = data("shinobi_chakra");
        out = play("give madara_dna", "use", "key use_jutsu", "screen", "click Reanimate Madara");
        assertTrue(out.contains("[chat] Madara's DNA unlocked for Reanimation."), out);
        assertTrue(out.contains("Text: Madara DNA: Unlocked"), out);
        assertTrue(out.contains("[chat] Summoning Jutsu: Reanimation. Madara has returned."), out);
        // Exactly 280 chakra for the summon.
        assertEquals(chakra - 280, data("shinobi_chakra"));
        assertTrue(data("shinobi_cooldown_reanimation") > 0);
        // Finds the summoned boss by its type id; orElseThrow fails the test if none spawned.
        Mob madara = (Mob) Main.level().getAllEntities().stream()
                .filter(e -> e.m_6095_().toString().equals("shinobilegacy:madara")).findFirst().orElseThrow();
        // Below y 63 at first and above 63.9 after 40 ticks, so it climbs out of the ground.
        assertTrue(madara.m_20186_() < 63.0, "rises from below: " + madara.m_20186_());
        play("tick 40");
        assertTrue(madara.m_20186_() > 63.9, "risen: " + madara.m_20186_());
        // m_5448_ must be the caster itself.
        assertEquals(Main.player(), madara.m_5448_());
    }

    // ---- the Sharingan key ----

    @Test
    void sharinganKeyRefusesWithoutTheEyeThenRunsATransplantedEye() {
        // A level-20 Uzumaki has no Sharingan, so the key only refuses.
        String out = chooseIdentity("Uzumaki", "/addninjaxp 5700", "key sharingan");
        assertTrue(out.contains("[chat] You have not awakened the Sharingan yet."), out);
        assertEquals(0, data("shinobi_sharingan_active"));
        // The transplant takes at one use in two: eyes are used until one takes.
        for (int i = 0; i < 40 && data("shinobi_sharingan_awakened") == 0; i++) {
            play("give sharingan", "use");
        }
        assertEquals(1, data("shinobi_transplanted_sharingan"));

        out = play("key sharingan", "tick 2");
        assertTrue(out.contains("[chat] Sharingan activated."), out);
        ServerPlayer p = Main.player();
        assertTrue(p.hasEffect(MobEffects.f_19596_) && p.hasEffect(MobEffects.f_19611_)); // speed, night vision
        assertFalse(p.hasEffect(MobEffects.f_19600_)); // strength is the native eye's
        int chakra = data("shinobi_chakra");
        play("tick 40");
        assertEquals(chakra - 3, data("shinobi_chakra")); // 3 every 40 ticks for a transplanted eye
        LivingEntity bandit = summon("bandit", 0.5, 64, 2);
        play("tick 2");
        assertTrue(bandit.hasEffect(MobEffects.f_19619_)); // monsters nearby glow
        // A bandit's blows: 30 % are dodged, so 3000 ticks of them (dying and respawning) show one.
        boolean dodged = false;
        for (int i = 0; i < 150 && !dodged; i++) {
            // The loop stops at the first dodge line.
            dodged = play("tick 20").contains("[actionbar] Sharingan Dodge!");
        }
        assertTrue(dodged);
        out = play("key sharingan");
        assertTrue(out.contains("[chat] Sharingan deactivated."), out);
        assertFalse(Main.player().hasEffect(MobEffects.f_19596_));
    }

    @Test
    void hyugaSharinganKeyTogglesTheByakugan() {
        // With no XP added, the Hyuga's key still toggles the Byakugan.
        String out = chooseIdentity("Hyuga", "key sharingan", "tick 2");
        assertTrue(out.contains("[chat] Byakugan activated."), out);
        assertEquals(1, data("shinobi_byakugan_active"));
        // Twenty blocks out, well inside 32.
        LivingEntity villager = summon("villager", 0.5, 64, 20);
        play("tick 2");
        assertTrue(villager.hasEffect(MobEffects.f_19619_)); // every living thing within 32 blocks glows
        out = play("key sharingan");
        assertTrue(out.contains("[chat] Byakugan deactivated."), out);
        assertEquals(0, data("shinobi_byakugan_active"));
    }

    // ---- awakenings ----

    @Test
    void uchihaAwakensTheSharinganAtLowHealthAfterCombatThenTheMangekyoByKills() {
        // Level 35 leaves the health at 20 of 88, under the quarter the awakening asks for.
        String out = chooseIdentity("Uchiha", "/addninjaxp 16575");
        assertTrue(out.contains("[chat] Identity chosen: Leaf village, Uchiha clan."), out);
        killUchihaNinja();
        out = play("tick 400");
        assertFalse(out.contains("Sharingan Awakened"), out); // one kill weighs 5 of the 10 needed
        // The second kill completes the weight, and the loop below then waits for the roll.
        StringBuilder seen = new StringBuilder(killUchihaNinja());
        // An 8 % roll every 40 ticks: 250 rolls leave a miss at 1e-9.
        for (int i = 0; i < 250 && data("shinobi_sharingan_awakened") == 0; i++) {
            seen.append(play("tick 40"));
        }
        assertTrue(seen.toString().contains("[chat] Achievement Get: Sharingan Awakened!"), seen.toString());
        // Awakening does not switch the eye on.
        assertEquals(0, data("shinobi_sharingan_active"));
        assertTrue(advancementDone("sharingan/awaken_sharingan"));
        assertFalse(advancementDone("sharingan/awaken_mangekyo_sharingan"));

        // From the third Uchiha kill on, each kill rolls 12 %.
        seen.setLength(0);
        // At 12 % a kill, 160 kills all miss with odds 0.88^160, about 1.3e-9.
        for (int i = 0; i < 160 && text("shinobi_mangekyo_type").isEmpty(); i++) {
            seen.append(killUchihaNinja());
        }
        String type = text("shinobi_mangekyo_type");
        assertTrue(List.of("Itachi", "Sasuke", "Shisui", "Madara").contains(type), type);
        assertTrue(seen.toString().contains("[chat] Mangekyo Sharingan Awakened: " + type + "."), seen.toString());
        assertTrue(advancementDone("sharingan/awaken_mangekyo_sharingan"));
    }

    @Test
    void theDeathOfAWolfTamedWithBonesCanAwakenTheMangekyo() {
        chooseIdentity("Uchiha", "/addninjaxp 21450"); // level 40
        // Written straight to saved data, skipping the random Sharingan awakening.
        saved().m_128379_("shinobi_sharingan_awakened", true);
        // Seeds the saved bandit kill count with 30 before the wolf deaths.
        saved().m_128405_("shinobi_bandit_kills", 30);
        // Each death of the player's own wolf rolls 15 %.
        StringBuilder seen = new StringBuilder();
        // Sixty deaths at 15 % all miss with odds 0.85^60, about 6e-5.
        for (int i = 0; i < 60 && text("shinobi_mangekyo_type").isEmpty(); i++) {
            LivingEntity wolf = summon("minecraft:wolf", 0.5, 64, 2.5);
            String tamed = "";
            for (int j = 0; j < 30 && !tamed.contains("tamed by Player"); j++) {
                // Thirty bones at one in three all fail with odds (2/3)^30, about 5e-6.
                tamed = play("give bone", "useon " + wolf.m_19879_()); // one bone in three tames
            }
            assertTrue(tamed.contains("tamed by Player"), tamed);
            play("give kubikiribocho");
            // Up to ten blows, 10 ticks apart, until the wolf dies.
            for (int j = 0; j < 10 && wolf.m_6084_(); j++) {
                seen.append(play("attack " + wolf.m_19879_(), "tick 10"));
            }
            assertFalse(wolf.m_6084_());
        }
        assertTrue(seen.toString().contains("[chat] Mangekyo Sharingan Awakened: " + text("shinobi_mangekyo_type") + "."), seen.toString());
    }

    // ---- helpers ----

    /** An Uchiha at the level the XP gives, with the Sharingan and a Mangekyo of this type set as saved data. */
    private static void uchihaWithMangekyo(int xp, String type) {
        chooseIdentity("Uchiha", "/addninjaxp " + xp);
        saved().m_128379_("shinobi_sharingan_awakened", true);
        saved().m_128359_("shinobi_mangekyo_type", type);
    }

    /** Summons an Uchiha ninja before the player and strikes it with a sword until it falls. */
    private static String killUchihaNinja() {
        if (Main.player().m_21205_().m_41720_() != ExampleMod.KUBIKIRIBOCHO.get()) {
            play("give kubikiribocho"); // a player who fell in the fight respawns without it
        }
        // Placed 2 blocks ahead on z, at the player's x.
        LivingEntity ninja = summon("uchiha_ninja", Main.player().m_20185_(), 64, Main.player().m_20189_() + 2);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 60 && ninja.m_6084_(); i++) {
            // Each round teleports the player 2 blocks behind the ninja facing yaw 0, so a ninja
            // that moves stays in reach; 60 rounds allow at most 480 ticks.
            out.append(play(String.format(Locale.ROOT, "tp %.2f 64 %.2f 0 0", ninja.m_20185_(), ninja.m_20189_() - 2),
                    "attack " + ninja.m_19879_(), "tick 8"));
        }
        assertFalse(ninja.m_6084_());
        return out.toString();
    }

    private static boolean advancementDone(String path) {
        // assertNotNull gives a clear failure when the path names no advancement.
        var advancement = Main.server().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("shinobilegacy", path));
        assertNotNull(advancement);
        // Reads this player's progress for the advancement.
        return Main.player().m_8960_().m_135996_(advancement).m_8193_();
    }
}
