package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** Client rendering: entity renderers, the player's layers, the held item renderer, the HUD overlay. */
class RenderingJobTest extends GameTest {
    // What the named renderer drew in the frame's output (the first line of it), or -1 if it drew no line.
    private static int vertices(String frame, String renderer) {
        Matcher m = Pattern.compile("^" + renderer + " .*?: (\\d+) vertices", Pattern.MULTILINE).matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void aFrameDrawsEachEntityWithItsRendererAndThePlayerWithItsLayers() {
        // The eyes awakened as the Rinnegan eyeball leaves them (forced here: the Mangekyo is a random roll).
        CompoundTag eyes = saved();
        eyes.m_128379_("shinobi_sharingan_awakened", true);
        eyes.m_128359_("shinobi_mangekyo_type", "Itachi");
        eyes.m_128379_("shinobi_eternal_mangekyo", true);
        eyes.m_128379_("shinobi_rinnegan", true);
        // Hotbar slot 2 is empty for the Chidori.
        chooseIdentity("Uchiha", "/addninjaxp 100000", "gamemode creative", "tick 2",
                "summon bandit 4 64 6", "summon madara -4 64 6", "key 2",
                "/learnjutsu chidori 1", "/learnjutsu susanoo 2", "/learnjutsu almighty_push 3", "/learnjutsu wind_cutter 4");
        for (int slot = 1; slot <= 4; slot++) {
            selectSlot(slot);
            play("key use_jutsu");
        }
        String frame = play("key sharingan", "tick 2", "render");
        for (String renderer : new String[] {"BanditRenderer", "MadaraRenderer", "WindCutterRenderer",
                "AlmightyPushSphereRenderer", "SusanooRibcageRenderer", "PlayerRenderer"}) {
            assertTrue(vertices(frame, renderer) > 0, renderer + "\n" + frame);
        }
        // The layers on the player: the Rinnegan eye from both eye layers, the Eternal Mangekyo eye, the Chidori bolts.
        String player = frame.substring(frame.indexOf("PlayerRenderer"));
        assertTrue(player.contains("[shinobilegacy:textures/item/rinnegan.png]=8"), player);
        assertTrue(player.contains("[shinobilegacy:textures/entity/eternal_mangekyo_sharingan.png]=4"), player);
        assertTrue(player.contains("entity_translucent_emissive[minecraft:textures/block/white_concrete.png]="), player);

        // The Rasenshuriken formed in an empty hand draws through its item renderer.
        play("key 3", "/learnjutsu rasenshuriken 5");
        selectSlot(5);
        String held = play("key use_jutsu", "render");
        assertTrue(vertices(held, "RasenshurikenItemRenderer") > 0, held);

        // The genjutsu overlay draws over the HUD: the closed eye from tick 4 of Tsukuyomi (an active Rinnegan resists it).
        String hud = play("key sharingan", "/testtsukuyomi", "tick 6", "hud");
        assertTrue(hud.contains("HUD: Chakra: ") && hud.contains("shinobilegacy:textures/images/itachieyeclosed.png"), hud);
    }
}
