/*
 * Shows the player's shinobi profile as a framed panel, filled from the static fields in
 * ShinobiClientData each time it is drawn. The panel is a fixed 245 by 255 box centred from
 * f_96543_ and f_96544_. That box is computed twice, once in m_7856_ where the buttons are built
 * and again in m_88315_ where the frame and text are drawn, so the two copies must agree. The
 * Stats and Jutsus buttons swap to other screens. An Abandon Quest button appears only while a
 * quest id is set; it sends AbandonQuestPacket, clears the local quest fields and reopens a fresh
 * menu. While the cursor is over the quest box, the objective and progress are drawn at the cursor
 * position.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ShinobiMenuScreen extends Screen {

    public ShinobiMenuScreen() {
        super(Component.m_237113_("Shinobi Menu"));
    }

    /**
     * Level-up threshold shown beside the current XP: 50 plus 25 per level, so level 0 needs 50
     * and level 4 needs 50 + 100 = 150. Here it is used only for display.
     */
    private int getXpNeededForNextLevel() {
        return 50 + (ShinobiClientData.level * 25);
    }

    /**
     * Tests run from the highest bound down, so each branch covers a band: 41 and up is ANBU, 31
     * to 40 Jonin, 21 to 30 Chunin, 11 to 20 Genin. Anything below 11, including 0 or a negative
     * level, is Academy Student. Level 25 fails the first two tests and returns Chunin.
     */
    private String getRank() {
        int level = ShinobiClientData.level;

        if (level >= 41) return "ANBU";
        if (level >= 31) return "Jonin";
        if (level >= 21) return "Chunin";
        if (level >= 11) return "Genin";

        return "Academy Student";
    }

    @Override
    protected void m_7856_() {
        // These sizes must stay equal to the ones in m_88315_. The buttons are placed from this
        // box while the frame is drawn from the other copy, so changing only one of them moves the
        // buttons off the panel.
        int windowWidth = 245;
        int windowHeight = 255;

        // Centres the box using integer division: with f_96543_ at 427, left is (427 - 245) / 2 =
        // 91. If the box is larger than that value, the offset goes negative.
        int left = (this.f_96543_ - windowWidth) / 2;
        int top = (this.f_96544_ - windowHeight) / 2;

        // Stats and Jutsus stack in the lower left, each 80 by 20, at offsets 205 and 230. Each
        // click replaces this screen with a new instance of the target screen.
        this.m_142416_(
                Button.m_253074_(
                        Component.m_237113_("Stats"),
                        button -> this.f_96541_.m_91152_(new ShinobiStatsScreen())
                ).m_252987_(left + 15, top + 205, 80, 20).m_253136_()
        );

        this.m_142416_(
                Button.m_253074_(
                        Component.m_237113_("Jutsus"),
                        button -> this.f_96541_.m_91152_(new JutsuMenuScreen())
                ).m_252987_(left + 15, top + 230, 80, 20).m_253136_()
        );

        // Checked only while the buttons are built, so the Abandon Quest button reflects the quest
        // state at that moment. A null or empty id means no quest, the same test m_88315_ uses.
        if (ShinobiClientData.questId != null && !ShinobiClientData.questId.isEmpty()) {
            this.m_142416_(
                    Button.m_253074_(
                            Component.m_237113_("Abandon Quest"),
                            button -> {
                                // The server is told first. The local copy is then cleared so the
                                // panel shows no quest straight away instead of waiting for the
                                // next sync. Last, a fresh menu is opened so the buttons are
                                // rebuilt without this one.
                                ShinobiNetwork.CHANNEL.sendToServer(new AbandonQuestPacket());
                                clearClientQuest();
                                this.f_96541_.m_91152_(new ShinobiMenuScreen());
                            }
                    ).m_252987_(left + 110, top + 230, 115, 20).m_253136_()
            );
        }

    }

    /**
     * Empty strings and zeros restore the no-quest state. The empty id is what every quest check
     * in this class reads as having no quest.
     */
    private static void clearClientQuest() {
        ShinobiClientData.questId = "";
        ShinobiClientData.questName = "";
        ShinobiClientData.questObjective = "";
        ShinobiClientData.questProgress = 0;
        ShinobiClientData.questGoal = 0;
        ShinobiClientData.questRewardXp = 0;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Runs first, so every rectangle and line of text below paints over whatever it draws.
        this.m_280273_(guiGraphics);

        int windowWidth = 245;
        int windowHeight = 255;

        int left = (this.f_96543_ - windowWidth) / 2;
        int top = (this.f_96544_ - windowHeight) / 2;

        // The frame is built in layers: a dark outer rectangle, a light grey body inset by 3 px,
        // then 2 px white strips on the top and left edges and dark grey strips on the bottom and
        // right, which give a raised bevel. Later rectangles cover earlier ones, so this order
        // matters.
        guiGraphics.m_280509_(left, top, left + windowWidth, top + windowHeight, 0xFF1F1F1F);
        guiGraphics.m_280509_(left + 3, top + 3, left + windowWidth - 3, top + windowHeight - 3, 0xFFC6C6C6);

        guiGraphics.m_280509_(left + 3, top + 3, left + windowWidth - 3, top + 5, 0xFFFFFFFF);
        guiGraphics.m_280509_(left + 3, top + 3, left + 5, top + windowHeight - 3, 0xFFFFFFFF);
        guiGraphics.m_280509_(left + 3, top + windowHeight - 5, left + windowWidth - 3, top + windowHeight - 3, 0xFF555555);
        guiGraphics.m_280509_(left + windowWidth - 5, top + 3, left + windowWidth - 3, top + windowHeight - 3, 0xFF555555);

        // Header band 8 px inside the frame, from top + 8 to top + 25, behind the title.
        guiGraphics.m_280509_(left + 8, top + 8, left + windowWidth - 8, top + 25, 0xFF8B8B8B);

        // Centred on f_96543_ / 2 rather than on left + windowWidth / 2. The two agree because the
        // box itself is centred on that value, give or take one pixel of rounding.
        guiGraphics.m_280137_(
                this.f_96547_,
                "Shinobi Legacy",
                this.f_96543_ / 2,
                top + 13,
                0xFFFFFF
        );

        // Stat rows start at top + 35 and step down 15 px each through top + 125. The last three
        // rows tighten to 13 px steps.
        guiGraphics.m_280056_(
                this.f_96547_,
                "Ninja Level: " + ShinobiClientData.level,
                left + 15,
                top + 35,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Ninja XP: " + ShinobiClientData.xp + " / " + getXpNeededForNextLevel(),
                left + 15,
                top + 50,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Rank: " + getRank(),
                left + 15,
                top + 65,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Village: " + ShinobiClientData.village,
                left + 15,
                top + 80,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Clan: " + ShinobiClientData.clan,
                left + 15,
                top + 95,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Born Nature: " + ShinobiClientData.nature,
                left + 15,
                top + 110,
                0x404040,
                false
        );

        // An empty release string shows the born nature instead.
        String releases = ShinobiClientData.unlockedNatureReleases.isEmpty()
                ? ShinobiClientData.nature
                : ShinobiClientData.unlockedNatureReleases;

        guiGraphics.m_280056_(
                this.f_96547_,
                "Nature Chakra: " + releases,
                left + 15,
                top + 125,
                0x404040,
                false
        );

        // An empty type means the Mangekyo has not been awakened.
        String mangekyo = ShinobiClientData.mangekyoType.isEmpty()
                ? "Not Awakened"
                : ShinobiClientData.mangekyoType;

        guiGraphics.m_280056_(
                this.f_96547_,
                "Mangekyo: " + mangekyo,
                left + 15,
                top + 138,
                0x404040,
                false
        );

        guiGraphics.m_280056_(
                this.f_96547_,
                "Rinnegan: " + (ShinobiClientData.rinnegan ? "Awakened" : "Not Awakened"),
                left + 15,
                top + 151,
                0x404040,
                false
        );

        // The quest box spans top + 158 to top + 190. The hover test further down uses the same
        // bounds, so both must change together.
        guiGraphics.m_280509_(left + 10, top + 158, left + windowWidth - 10, top + 190, 0xFFE0E0E0);

        guiGraphics.m_280056_(
                this.f_96547_,
                "Quest",
                left + 15,
                top + 163,
                0x303030,
                false
        );

        // With an active quest, the box shows the quest name and a progress line such as 3 / 10 -
        // 50 XP. Otherwise a one-line hint sits slightly lower, at top + 173.
        if (ShinobiClientData.questId != null && !ShinobiClientData.questId.isEmpty()) {
            guiGraphics.m_280056_(
                    this.f_96547_,
                    ShinobiClientData.questName,
                    left + 15,
                    top + 171,
                    0x404040,
                    false
            );

            guiGraphics.m_280056_(
                    this.f_96547_,
                    ShinobiClientData.questProgress + " / " + ShinobiClientData.questGoal + " - " + ShinobiClientData.questRewardXp + " XP",
                    left + 15,
                    top + 181,
                    0x404040,
                    false
            );
        } else {
            guiGraphics.m_280056_(
                    this.f_96547_,
                    "No quest. Sneak-right-click a villager.",
                    left + 15,
                    top + 173,
                    0x404040,
                    false
            );
        }

        // Called after the panel, so whatever the parent draws lands on top of it. It also comes
        // before the hover text, so that text stays above everything.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);


        // Bounds are inclusive and only count while a quest is active, so hovering an empty quest
        // box shows nothing.
        if (
                ShinobiClientData.questId != null
                        && !ShinobiClientData.questId.isEmpty()
                        && mouseX >= left + 10
                        && mouseX <= left + windowWidth - 10
                        && mouseY >= top + 158
                        && mouseY <= top + 190
        ) {
            // A missing or empty objective is replaced with generic text. The resulting line
            // reads, for example, Gather herbs. Progress: 3/10.
            String objective = ShinobiClientData.questObjective != null && !ShinobiClientData.questObjective.isEmpty()
                    ? ShinobiClientData.questObjective
                    : "Complete the quest objective.";

            guiGraphics.m_280557_(
                    this.f_96547_,
                    Component.m_237113_(
                            objective
                                    + " Progress: "
                                    + ShinobiClientData.questProgress
                                    + "/"
                                    + ShinobiClientData.questGoal
                    ),
                    mouseX,
                    mouseY
            );
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
