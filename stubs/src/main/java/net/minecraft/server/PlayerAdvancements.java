// Stand-in for Minecraft 1.20.1's PlayerAdvancements (host API, not rebuilt): one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress m_135996_(Advancement advancement) { // getOrStartProgress
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    // Grants a criterion; completing the advancement is announced in chat when its display asks for it.
    public boolean m_135988_(Advancement advancement, String criterion) { // award
        AdvancementProgress current = m_135996_(advancement);
        boolean wasDone = current.m_8193_();
        if (!current.grant(criterion)) {
            return false;
        }
        // Unlike Minecraft, no rewards are granted, the announceAdvancements game rule is not
        // checked, and the message is plain literal text rather than translated.
        if (!wasDone && current.m_8193_() && advancement.announcesToChat()) {
            String verb = switch (advancement.getFrame()) {
                case "challenge" -> "has completed the challenge";
                case "goal" -> "has reached the goal";
                default -> "has made the advancement";
            };
            Component message = Component.m_237113_(player.m_36316_().getName() + " " + verb + " [" + advancement.getTitle() + "]");
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
                other.m_213846_(message);
            }
        }
        return true;
    }
}
