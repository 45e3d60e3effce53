/*
 * Shows a scrollable list of the jutsus for one release, one button per jutsu. Clicking a button
 * sends LearnJutsuPacket with that jutsu's id and the slot currently chosen on the client. Setup
 * computes the panel and list bounds that drawing, scrolling and button placement all rely on.
 * Rows sit 25 pixels apart and are 20 high, and a pixel scroll offset shifts them. Rows not fully
 * inside the list area are hidden and disabled, and hovering a visible row shows a detailed
 * tooltip.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ReleaseJutsuScreen extends Screen {
    private final String release;
    private final List<Button> jutsuButtons = new ArrayList<>();
    private JutsuData.Jutsu[] jutsus = new JutsuData.Jutsu[0];
    /**
     * Offset in pixels. It persists across rebuilds of the widgets and is clamped again each time.
     */
    private int scrollOffset;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listBottom;

    public ReleaseJutsuScreen(String release) {
        super(Component.m_237113_(release + " Jutsus"));
        this.release = release;
    }

    @Override
    protected void m_7856_() {
        jutsuButtons.clear();
        jutsus = JutsuData.getJutsusForRelease(release);
        // The panel is capped at 340 by 220 and shrinks on small screens to keep a 12-pixel margin
        // on each side.
        panelWidth = Math.min(340, f_96543_ - 24);
        panelHeight = Math.min(220, f_96544_ - 24);
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelTop = (f_96544_ - panelHeight) / 2;
        listTop = panelTop + 38;
        // The list area runs from 38 pixels below the panel's top to 34 above its bottom, so a
        // 220-high panel gives a 148-pixel list.
        listBottom = panelTop + panelHeight - 34;
        // The clamp must come after jutsus and the list bounds are set, because getMaxScroll reads
        // both.
        scrollOffset = Math.min(scrollOffset, getMaxScroll());

        for (JutsuData.Jutsu jutsu : jutsus) {
            Button btn = Button.m_253074_(Component.m_237113_(jutsu.rank() + "  " + jutsu.name()), b -> {
                // The slot is read when the button is clicked, not when it is built, so a slot
                // changed later is honored.
                ShinobiNetwork.CHANNEL.sendToServer(new LearnJutsuPacket(jutsu.id(), ShinobiClientData.selectedJutsuSlot));
            }).m_252987_(panelLeft + 15, listTop, panelWidth - 30, 20).m_253136_();
            jutsuButtons.add(btn);
            m_142416_(btn);
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> f_96541_.m_91152_(new JutsuMenuScreen()))
                .m_252987_(panelLeft + (panelWidth - 80) / 2, panelTop + panelHeight - 26, 80, 20).m_253136_());
        // Runs once all buttons exist, so each one gets its row position and visibility from the
        // current offset.
        updateJutsuButtonPositions();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        JutsuMenuScreen.drawMinecraftPanel(g, panelLeft, panelTop, panelWidth, panelHeight);
        g.m_280509_(panelLeft + 8, panelTop + 8, panelLeft + panelWidth - 8, panelTop + 25, 0xFF8B8B8B);
        g.m_280137_(f_96547_, release + " Release Jutsus", f_96543_ / 2, panelTop + 13, 0xFFFFFF);
        g.m_280509_(panelLeft + 8, listBottom + 4, panelLeft + panelWidth - 8, listBottom + 5, 0xFF777777);

        if (getMaxScroll() > 0) {
            int x = panelLeft + panelWidth - 11;
            int trackH = listBottom - listTop;
            // The thumb height follows the visible share of the list. With a 148-pixel track and
            // 10 jutsus (content 245), it is 148 * 148 / 245 = 89, with 18 as the minimum. The
            // thumb then moves linearly from the top of the track to the bottom as the offset goes
            // from 0 to its maximum.
            int thumbH = Math.max(18, trackH * trackH / getContentHeight());
            int thumbY = listTop + (trackH - thumbH) * scrollOffset / getMaxScroll();
            g.m_280509_(x, listTop, x + 3, listBottom, 0xFF777777);
            g.m_280509_(x - 1, thumbY, x + 4, thumbY + thumbH, 0xFFFFFFFF);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The tooltips are drawn after the superclass render, so they appear over the buttons.
        int x = panelLeft + 15;
        int width = panelWidth - 30;
        int height = 20;
        for (int i = 0; i < jutsus.length; i++) {
            JutsuData.Jutsu jutsu = jutsus[i];
            int y = listTop + i * 25 - scrollOffset;
            // The hover test uses the same row math and full-fit rule as
            // updateJutsuButtonPositions, so hidden, partly cut-off rows never show a tooltip.
            if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height && y >= listTop && y + height <= listBottom) {
                g.m_280677_(f_96547_, List.of(
                        Component.m_237113_(jutsu.name()),
                        Component.m_237113_("Rank: " + jutsu.rank()),
                        Component.m_237113_("Release: " + jutsu.release()),
                        Component.m_237113_("Element: " + jutsu.element()),
                        Component.m_237113_("Type: " + jutsu.type()),
                        Component.m_237113_("Chakra Cost: " + jutsu.chakraCost()),
                        Component.m_237113_("Damage: " + jutsu.damage() + " (" + (jutsu.damage() / 2) + " hearts)"),
                        Component.m_237113_("Required Level: " + jutsu.requiredLevel()),
                        Component.m_237113_("Required " + jutsu.release() + " Skill: " + jutsu.requiredReleaseSkill()),
                        Component.m_237113_(getRequirementText(jutsu)),
                        Component.m_237113_(getMangekyoRequirementText(jutsu)),
                        Component.m_237113_("Description:"),
                        Component.m_237113_(jutsu.description())
                ), Optional.empty(), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        // Each unit of wheel delta moves 18 pixels, and a positive delta lowers the offset. The
        // result is clamped to 0 through maxScroll before the buttons are moved.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (delta * 18.0)));
        updateJutsuButtonPositions();
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // Buttons outside the visible list area are hidden and disabled
    private void updateJutsuButtonPositions() {
        for (int i = 0; i < jutsuButtons.size(); i++) {
            Button button = jutsuButtons.get(i);
            int y = listTop + i * 25 - scrollOffset;
            button.m_253211_(y);
            // A row counts as visible only if the whole button fits between listTop and
            // listBottom.
            button.f_93624_ = y >= listTop && y + button.m_93694_() <= listBottom;
            button.f_93623_ = button.f_93624_;
        }
    }

    private int getContentHeight() {
        // The last row adds only its 20-pixel height, not a full 25-pixel step, so 3 jutsus need 2
        // * 25 + 20 = 70 pixels.
        return jutsus.length == 0 ? 0 : (jutsus.length - 1) * 25 + 20;
    }

    private int getMaxScroll() {
        // Zero whenever the whole list fits, which turns off both the scrollbar and wheel
        // scrolling.
        return Math.max(0, getContentHeight() - (listBottom - listTop));
    }

    private static String getRequirementText(JutsuData.Jutsu jutsu) {
        // For Sharingan, the two one-eye ids are checked first, then the eternal id, and every
        // other Sharingan jutsu requires two eyes.
        if (jutsu.release().equals("Sharingan")) {
            if (isOneEyeSharinganJutsu(jutsu)) {
                return "Condition: Level " + jutsu.requiredLevel() + " + One Mangekyo Sharingan eye";
            }
            if (jutsu.id().equals("eternal_susanoo_catastrophe")) {
                return "Condition: Level " + jutsu.requiredLevel() + " + Eternal Mangekyo Sharingan";
            }
            return "Condition: Level " + jutsu.requiredLevel() + " + Two Sharingan eyes";
        }
        if (jutsu.release().equals("Summoning")) {
            return "Condition: Level " + jutsu.requiredLevel() + " + Hashirama's Cells";
        }
        if (jutsu.release().equals("Rinnegan")) {
            return "Condition: Level " + jutsu.requiredLevel() + " + Rinnegan";
        }
        return "Condition: Level " + jutsu.requiredLevel() + " + " + jutsu.release() + " Nature";
    }

    private static String getMangekyoRequirementText(JutsuData.Jutsu jutsu) {
        if (!jutsu.release().equals("Sharingan")) {
            return "Mangekyo: None";
        }
        // An empty requiredMangekyo returns "Any" before the eternal id is checked, so the eternal
        // jutsu shows "Eternal" only when its requiredMangekyo is non-empty.
        if (jutsu.requiredMangekyo().isEmpty()) {
            return "Mangekyo: Any";
        }
        if (jutsu.id().equals("eternal_susanoo_catastrophe")) {
            return "Mangekyo: Eternal";
        }
        return "Mangekyo: " + jutsu.requiredMangekyo();
    }

    private static boolean isOneEyeSharinganJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("kamui_rift") || jutsu.id().equals("blaze_release_kagutsuchi");
    }
}
