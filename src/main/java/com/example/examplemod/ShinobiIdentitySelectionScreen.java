/*
 * Shows a centered panel where the player picks one village and one clan, then sends both to the
 * server. The village and clan fields are the only state shared between the choice buttons, the
 * render labels and the confirm handler. Init and render each recompute left and top from the
 * screen size, so the widgets and the drawn panel stay aligned.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * First-join choice of village and clan. Confirm sends ChooseIdentityPacket and closes; the server
 * rolls the nature. Esc does not close it, since identity is required.
 */
public class ShinobiIdentitySelectionScreen extends Screen {
    // Must match ShinobiPlayerData.VILLAGES and CLANS exactly.
    private static final String[] VILLAGES = {"Leaf", "Sand", "Mist", "Cloud"};
    private static final String[] CLANS = {"Uchiha", "Uzumaki", "Hyuga", "Nara"};
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 190;

    private String village;
    private String clan;
    private Button confirm;

    public ShinobiIdentitySelectionScreen() {
        super(Component.m_237113_("Choose Your Identity"));
    }

    @Override
    protected void m_7856_() {
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // Buttons are 54 wide on a 59 step, leaving 5-pixel gaps; the fourth spans left + 192 to
        // left + 246, inside the 260-wide panel.
        for (int i = 0; i < VILLAGES.length; i++) {
            // Copied to a local so each lambda keeps its own label rather than the changing index.
            String choice = VILLAGES[i];
            this.m_142416_(Button.m_253074_(Component.m_237113_(choice), b -> {
                village = choice;
                updateConfirm();
            }).m_252987_(left + 15 + i * 59, top + 50, 54, 20).m_253136_());
        }
        for (int i = 0; i < CLANS.length; i++) {
            String choice = CLANS[i];
            this.m_142416_(Button.m_253074_(Component.m_237113_(choice), b -> {
                clan = choice;
                updateConfirm();
            }).m_252987_(left + 15 + i * 59, top + 100, 54, 20).m_253136_());
        }

        confirm = Button.m_253074_(Component.m_237113_("Confirm"), b -> {
            // Both values are non-null here, because the button is only active after both are set.
            ShinobiNetwork.CHANNEL.sendToServer(new ChooseIdentityPacket(village, clan));
            this.f_96541_.m_91152_(null);
        }).m_252987_(left + (PANEL_WIDTH - 80) / 2, top + PANEL_HEIGHT - 30, 80, 20).m_253136_();
        this.m_142416_(confirm);
        // Must run after confirm is assigned, since updateConfirm reads it; when init runs again,
        // the kept choices restore the enabled state.
        updateConfirm();
    }

    // Confirm is enabled once both a village and a clan are picked.
    private void updateConfirm() {
        confirm.f_93623_ = village != null && clan != null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        JutsuMenuScreen.drawMinecraftPanel(g, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        g.m_280509_(left + 8, top + 8, left + PANEL_WIDTH - 8, top + 25, 0xFF8B8B8B);
        // Width / 2 is also the panel's center, because left is (width - 260) / 2.
        g.m_280137_(this.f_96547_, "Choose Your Identity", this.f_96543_ / 2, top + 13, 0xFFFFFF);

        g.m_280056_(this.f_96547_, "Village: " + (village == null ? "-" : village), left + 15, top + 36, 0x404040, false);
        g.m_280056_(this.f_96547_, "Clan: " + (clan == null ? "-" : clan), left + 15, top + 86, 0x404040, false);
        g.m_280056_(this.f_96547_, "Your chakra nature is rolled when you confirm.", left + 15, top + 130, 0x404040, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps a single-player world running while the choice is open.
        return false;
    }
}
