package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Shinobi mobs, bosses and spawning. */
class MobJobsTest extends GameTest {
    private static final Pattern HEALTH = Pattern.compile("Health: ([0-9.]+)/");
    private static final Pattern EFFECT = Pattern.compile("minecraft:(\\w+ x\\d+)");

    // ---- regular shinobi mobs ----

    @Test
    void banditHuntsThePlayerAndItsKillPaysAndCountsForTheMission() {
        play("setblock 2 64 0 mission_board", "useblock 2 64 0", "click Accept"); // D-Rank: Bandit Patrol
        LivingEntity bandit = summon("bandit", 4, 64, 0);
        String fight = play("tick 200", "status"); // it finds the player, walks up and hits (7) until it kills
        assertTrue(fight.contains("died and respawned") || health(fight) < 20.0F, fight);

        String out = play("gamemode creative", "give susanoo_sword") + kill(bandit);
        assertTrue(out.contains("[chat] Gained 35 Ninja XP."), out);
        assertTrue(out.contains("[actionbar] D-Rank: Bandit Patrol: 1/3"), out);
        assertEquals(35, data("shinobi_ninja_xp"));
        assertEquals(1, data("shinobi_bandit_kills"));
        assertEquals(1, data("shinobi_quest_progress"));
    }

    @Test
    void uchihaRogueAndAnbuLeaveAPlayerAloneUntilHit() {
        summon("uchiha_ninja", 2, 64, 0);
        summon("rogue_ninja", 0, 64, 2);
        summon("anbu", -2, 64, 0);
        String out = play("tick 100", "status");
        assertTrue(out.contains("Health: 20.0/20.0") && out.contains("Effects: none"), out);
    }

    // A caster caged 5 blocks away (out of melee reach; it keeps the player in sight as it jumps) is hit,
    // and within the ticks given it casts once at the player (20 health), after its first cooldown and
    // before its second. Each outcome is the health left, then the effects left, per jutsu it may cast.
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "bandit       | 100 | 14 []",
            "uchiha_ninja | 100 | 11 [] ; 13 [blindness x1, slowness x3]",
            "rogue_ninja  | 100 | 4-6 [] ; 7 [slowness x3, weakness x2] ; 8 [mining_fatigue x2, slowness x5]",
            "anbu         |  70 | 8 [weakness x2] ; 9 []",
            "obito        |  80 | 2 [slowness x5] ; 8 [slowness x6, weakness x3]",
            "itachi       |  80 | 1-4 [] ; 8 [] ; 9 [blindness x1, slowness x3] ; 2 []",
            "madara       |  80 | dead ; 6 [] ; 10 [] ; 2 [darkness x1, slowness x5]"})
    void eachShinobiCastsOneOfItsJutsusAtThePlayerWhoHitIt(String type, int ticks, String outcomes) {
        LivingEntity mob = caged(type, 5, 0);
        String out = play("tick", "attack " + mob.m_19879_(), "tick " + ticks, "status");
        String outcome = out.contains("died and respawned") ? "dead" : outcome(out);
        assertTrue(Arrays.stream(outcomes.split(" ; ")).anyMatch(o -> matches(o, outcome)), outcome + "\n" + out);
    }

    @Test
    void eachShinobiTakesItsReducedShareOfAHit() {
        play("gamemode creative");
        // A bare-handed hit of 1, times (1 - reduction), then the armor formula for armored ones.
        String[][] expected = {{"bandit", "59.06"}, {"uchiha_ninja", "94.11"}, {"rogue_ninja", "189.4218"},
                {"anbu", "244.5551"}, {"obito", "519.6871"}, {"itachi", "649.8113"}, {"madara", "899.876"}};
        for (String[] mob : expected) {
            int id = summon(mob[0], 3, 64, 3).m_19879_();
            String out = play("tick", "attack " + id);
            Matcher hit = Pattern.compile("health ([0-9.]+)/").matcher(out);
            assertTrue(hit.find(), out);
            assertEquals(Float.parseFloat(mob[1]), Float.parseFloat(hit.group(1)), 0.002F, mob[0]);
        }
    }

    @Test
    void ninjaKillsPayTheirXpAndAnUchihaDropsNothingButItsEye() {
        standAbove();
        String out = kill(summon("uchiha_ninja", 3, 64, 3)) + kill(summon("rogue_ninja", 3, 64, -3))
                + kill(summon("anbu", -3, 64, 3));
        assertEquals(1, count(out, "[chat] Gained 90 Ninja XP."), out);
        assertEquals(2, count(out, "[chat] Gained 180 Ninja XP."), out); // the ANBU pays as a rogue ninja
        assertEquals(1, data("shinobi_uchiha_ninja_kills"));
        assertEquals(5, data("shinobi_ninja_level")); // 90 + 180 + 180 = 450
        List<String> drops = drops(play("entities"));
        assertTrue(drops.isEmpty() || drops.equals(List.of("1 shinobilegacy:sharingan")), drops.toString());
    }

    // ---- bosses ----

    @Test
    void obitoShowsItsBarWhileAliveThenDropsTheCellsAndPays750() {
        standAbove();
        LivingEntity obito = caged("obito", 5, 0);
        assertTrue(play("tick", "status").contains("Boss bars: Obito Uchiha (blue, 100%)"));
        assertTrue(play("attack " + obito.m_19879_(), "status").contains("Boss bars: Obito Uchiha (blue, 99%)"));

        String out = kill(obito) + play("tick 20", "status", "entities");
        assertTrue(out.contains("[chat] Defeated Obito Uchiha. Gained 750 Ninja XP."), out);
        assertTrue(out.contains("Boss bars: none"), out);
        assertEquals(List.of("1 shinobilegacy:hashirama_cells"), drops(out));
    }

    @Test
    void itachiAndMadaraShowTheirBarsThenDropTheirEyesAndPay() {
        standAbove();
        LivingEntity itachi = caged("itachi", 5, 0);
        LivingEntity madara = caged("madara", -5, 0);
        assertTrue(play("tick", "status").contains("Boss bars: Itachi Uchiha (red, 100%), Reanimated Madara Uchiha (purple, 100%)"));

        String out = kill(itachi) + kill(madara) + play("entities");
        assertTrue(out.contains("[chat] Defeated Itachi Uchiha. Gained 600 Ninja XP."), out);
        assertTrue(out.contains("[chat] Defeated Reanimated Madara. Gained 1000 Ninja XP."), out);
        assertEquals(List.of("1 shinobilegacy:itachi_eyeball", "1 shinobilegacy:rinnegan_eyeball"), drops(out));
    }

    // ---- spawning ----

    @Test
    void naturalSummonsRunTheSpawnRuleEachTypeRegistered() {
        // By day under open sky the bandit's monster rule refuses; the others need a spawn surface
        // below; the ANBU has no rule.
        String out = play("summon bandit 3 64 0 natural", "summon uchiha_ninja 3 64 0 natural",
                "summon rogue_ninja 3 70 0 natural", "summon itachi 3 70 0 natural", "summon obito 3 64 3 natural",
                "summon anbu 3 70 0 natural");
        assertTrue(out.contains("Spawn rules refuse shinobilegacy:bandit"), out);
        assertTrue(out.contains("Summoned shinobilegacy:uchiha_ninja"), out);
        assertTrue(out.contains("Spawn rules refuse shinobilegacy:rogue_ninja"), out);
        assertTrue(out.contains("Spawn rules refuse shinobilegacy:itachi"), out);
        assertTrue(out.contains("Summoned shinobilegacy:obito"), out);
        assertTrue(out.contains("Summoned shinobilegacy:anbu"), out);
    }

    @Test
    void byDayAnUchihaNinjaAppears18To45BlocksAwayUnlessThreeAreNear() {
        String out = play("tick 160", "entities");
        Matcher ninja = Pattern.compile("uchiha_ninja at (\\S+) \\S+ (\\S+)").matcher(out);
        assertTrue(ninja.find(), out);
        double distance = Math.hypot(Double.parseDouble(ninja.group(1)) - 0.5, Double.parseDouble(ninja.group(2)) - 0.5);
        assertTrue(distance >= 17.0 && distance <= 46.0, out);
        assertTrue(!ninja.find(), out);

        play("tp 500 64 500");
        summon("uchiha_ninja", 503, 64, 500);
        summon("uchiha_ninja", 500, 64, 503);
        summon("uchiha_ninja", 497, 64, 500);
        assertEquals(4, count(play("tick 160", "entities"), "uchiha_ninja"));
    }

    @Test
    void atNightTheBanditSpawnsUnderOpenSkyAndNoUchihaNinjaAppears() {
        play("tick 12000", "tp 1000 64 1000");
        String out = play("summon bandit 1040 64 1000 natural", "setblock 1040 70 997 stone", "summon bandit 1040 64 997 natural");
        assertTrue(out.contains("Summoned shinobilegacy:bandit"), out);
        assertTrue(out.contains("Spawn rules refuse shinobilegacy:bandit at BlockPos{x=1040, y=64, z=997}"), out);
        // Far from the day's ninjas none is near, which by day always brings one.
        int before = count(play("entities"), "uchiha_ninja");
        assertEquals(before, count(play("tick 480", "entities"), "uchiha_ninja"));
    }

    // ---- helpers ----

    // Summons the mob in a cage of stone two high at x z: it can neither walk off nor reach out.
    private static LivingEntity caged(String type, int x, int z) {
        List<String> lines = new ArrayList<>();
        for (int[] wall : new int[][] {{x - 1, z}, {x + 1, z}, {x, z - 1}, {x, z + 1}}) {
            lines.add("setblock " + wall[0] + " 64 " + wall[1] + " stone");
            lines.add("setblock " + wall[0] + " 65 " + wall[1] + " stone");
        }
        play(lines.toArray(String[]::new));
        return summon(type, x + 0.5, 64, z + 0.5);
    }

    // Creative, with the Susanoo Sword, on a block 36 above the ground (out of reach of the drops).
    private static void standAbove() {
        play("gamemode creative", "give susanoo_sword", "setblock 0 99 0 stone", "tp 0.5 100 0.5");
    }

    // Hits the entity every 10 ticks (past its hurt cooldown) until it dies.
    private static String kill(LivingEntity mob) {
        StringBuilder out = new StringBuilder();
        for (int hits = 0; hits < 400; hits++) {
            String hit = play("attack " + mob.m_19879_(), "tick 8");
            out.append(hit);
            if (hit.contains(" health 0.0/")) {
                return out.toString();
            }
        }
        throw new AssertionError("#" + mob.m_19879_() + " still alive\n" + out);
    }

    // The item stacks lying in the world, as the entities line lists them.
    private static List<String> drops(String out) {
        List<String> drops = new ArrayList<>();
        Matcher item = Pattern.compile("minecraft:item (\\d+ \\S+) at").matcher(out);
        while (item.find()) {
            drops.add(item.group(1));
        }
        return drops;
    }

    private static float health(String out) {
        Matcher health = HEALTH.matcher(out);
        assertTrue(health.find(), out);
        return Float.parseFloat(health.group(1));
    }

    // "<health> [<effect> x<level>, ...]" from the status lines.
    private static String outcome(String out) {
        TreeSet<String> effects = new TreeSet<>();
        Matcher effect = EFFECT.matcher(out.substring(out.indexOf("Effects:"), out.indexOf("Held:")));
        while (effect.find()) {
            effects.add(effect.group(1));
        }
        return health(out) + " " + effects.toString();
    }

    // "lo-hi [effects]" or "h [effects]" against "<health> [effects]".
    private static boolean matches(String expected, String outcome) {
        if (expected.equals("dead") || outcome.equals("dead")) {
            return expected.equals(outcome);
        }
        String[] range = expected.substring(0, expected.indexOf(' ')).split("-");
        float health = Float.parseFloat(outcome.substring(0, outcome.indexOf(' ')));
        return health >= Float.parseFloat(range[0]) && health <= Float.parseFloat(range[range.length - 1])
                && expected.substring(expected.indexOf(' ')).equals(outcome.substring(outcome.indexOf(' ')));
    }
}
