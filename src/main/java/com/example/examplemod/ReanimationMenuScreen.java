/*
 * Shows a client screen with a single reanimation choice, whose button is enabled only when
 * ShinobiClientData.madaraDna is set. Pressing it sends SelectReanimationPacket("madara") to the
 * server and closes the screen. The 255 by 150 panel position is worked out separately during
 * setup and during drawing, so both places must keep the same numbers.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ReanimationMenuScreen extends Screen {
    public ReanimationMenuScreen() {
        super(Component.m_237113_("Reanimation"));
    }

    @Override
    protected void m_7856_() {
        int panelW = 255;
        int panelH = 150;
        int left = (f_96543_ - panelW) / 2;
        int top = (f_96544_ - panelH) / 2;

        // The label and enabled state are read once when the widgets are built. If madaraDna
        // changes while the screen is open, the status text drawn each frame updates but the
        // button does not until the screen is rebuilt.
        Button madara = Button.m_253074_(Component.m_237113_(ShinobiClientData.madaraDna ? "Reanimate Madara" : "Madara DNA Locked"), b -> {
            ShinobiNetwork.CHANNEL.sendToServer(new SelectReanimationPacket("madara"));
            f_96541_.m_91152_(null);
        }).m_252987_(left + 35, top + 72, 185, 22).m_253136_();
        madara.f_93623_ = ShinobiClientData.madaraDna;
        m_142416_(madara);

        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(null))
                .m_252987_(left + 87, top + 108, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel, header and status text are drawn before the superclass render, so the buttons
        // appear on top of them.
        m_280273_(g);
        int panelW = 255;
        int panelH = 150;
        int left = (f_96543_ - panelW) / 2;
        int top = (f_96544_ - panelH) / 2;

        g.m_280509_(left, top, left + panelW, top + panelH, 0xFF161616);
        g.m_280509_(left + 3, top + 3, left + panelW - 3, top + panelH - 3, 0xFFB8B8B8);
        g.m_280509_(left + 8, top + 8, left + panelW - 8, top + 28, 0xFF2B202E);
        g.m_280137_(f_96547_, "Summoning Jutsu: Reanimation", f_96543_ / 2, top + 14, 0xFFFFFF);
        g.m_280056_(f_96547_, "Choose a DNA record to reanimate.", left + 18, top + 42, 0x303030, false);
        g.m_280056_(f_96547_, "Madara DNA: " + (ShinobiClientData.madaraDna ? "Unlocked" : "Locked"), left + 18, top + 56, ShinobiClientData.madaraDna ? 0x205020 : 0x7A2525, false);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
