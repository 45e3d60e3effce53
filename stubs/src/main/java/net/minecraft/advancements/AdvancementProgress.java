// Stand-in for Minecraft 1.20.1's AdvancementProgress (host API, not rebuilt): which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    // Done when every requirement group has one granted criterion (an advancement without any is never done).
    public boolean m_8193_() { // isDone
        List<List<String>> requirements = advancement.getRequirements();
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(granted::contains)) {
                return false;
            }
        }
        return true;
    }

    // Grants a criterion the advancement has; false when unknown or already granted.
    public boolean grant(String criterion) {
        return advancement.getCriteria().contains(criterion) && granted.add(criterion);
    }
}
