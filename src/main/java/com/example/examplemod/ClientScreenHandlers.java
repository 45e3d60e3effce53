/*
 * Static entry points that each pass a new identity selection, mission board or reanimation menu
 * screen to Minecraft.m_91087_().m_91152_. @OnlyIn(Dist.CLIENT) confines the class to the client.
 */
package com.example.examplemod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientScreenHandlers {
    public static void openIdentitySelection() {
        Minecraft.m_91087_().m_91152_(new ShinobiIdentitySelectionScreen());
    }

    public static void openMissionBoard() {
        Minecraft.m_91087_().m_91152_(new MissionBoardScreen());
    }

    public static void openReanimationMenu() {
        Minecraft.m_91087_().m_91152_(new ReanimationMenuScreen());
    }
}
