package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the mod once through the start (its registries are static), gives each test a fresh world
 * and player, and plays input lines as the start reads them.
 */
abstract class GameTest {
    private static final Pattern SUMMONED = Pattern.compile("Summoned \\S+ #(\\d+)");

    protected ServerPlayer player;

    @BeforeAll
    static void boot() {
        Main.boot();
    }

    @BeforeEach
    void freshWorld() {
        // A fresh client too: the mod keeps client state in statics that outlive a world.
        ShinobiClientData.selectedJutsuSlot = 1;
        ShinobiClientData.genjutsuTicks = 0;
        player = Main.newWorld();
    }

    /** Runs the lines one by one and returns everything they printed. */
    static String play(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                Main.run(line);
            }
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    /** Answers the first-join identity screen (village Leaf, this clan), then plays the lines after it. */
    static String chooseIdentity(String clan, String... then) {
        return play("click Leaf", "click " + clan, "click Confirm") + play(then);
    }

    /** Summons the type at x y z and returns the entity, by the id the summon line printed. */
    static LivingEntity summon(String type, double x, double y, double z) {
        String out = play(String.format(Locale.ROOT, "summon %s %.2f %.2f %.2f", type, x, y, z));
        Matcher m = SUMMONED.matcher(out);
        assertTrue(m.find(), out);
        return (LivingEntity) Main.level().m_6815_(Integer.parseInt(m.group(1)));
    }

    /** How many live entities of this type ("namespace:path") the level holds. */
    static long entities(String type) {
        return Main.level().getAllEntities().stream().filter(e -> !e.isRemoved() && e.m_6095_().toString().equals(type)).count();
    }

    /** How many blocks of this kind fill the box from x0 y0 z0 to x1 y1 z1 (inclusive). */
    static int count(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        int n = 0;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    n += Main.level().m_8055_(new BlockPos(x, y, z)).getBlock() == block ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** How many times the part stands in the text. */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Presses the next-jutsu key until the client says this slot is selected (the client keeps it between worlds). */
    static void selectSlot(int slot) {
        for (int i = 0; i < 31 && !play("key next_jutsu").contains("Selected Slot: " + slot + "\n"); i++) {
        }
    }

    /** The server player's saved mod data, as the mod stores it. */
    static CompoundTag saved() {
        return Main.player().getPersistentData();
    }

    /** A saved int. */
    static int data(String key) {
        return saved().m_128451_(key);
    }

    /** A saved string ("" when unset). */
    static String text(String key) {
        return saved().m_128461_(key);
    }

    /** A saved flag. */
    static boolean flag(String key) {
        return saved().m_128471_(key);
    }
}
