package com.example.examplemod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the mod once through the start (its registries are static), gives each test a fresh world
 * and player, and plays input lines as the start reads them.
 */
abstract class GameTest {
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

    /** The server player's saved mod data, as the mod stores it. */
    static int data(String key) {
        return Main.player().getPersistentData().m_128451_(key);
    }
}
