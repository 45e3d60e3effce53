// Stand-in for Minecraft 1.20.1's CommandSource (host API, not rebuilt): something that can receive system messages.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message); // sendSystemMessage
}
