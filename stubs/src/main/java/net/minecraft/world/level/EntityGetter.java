// Stand-in for Minecraft 1.20.1's EntityGetter (host API, not rebuilt): entity look-ups by box, class and UUID.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter); // getEntities

    default List<Entity> m_45933_(Entity except, AABB box) { // getEntities
        return m_6249_(except, box, e -> true);
    }

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter); // getEntitiesOfClass

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return m_6443_(type, box, e -> true);
    }

    List<? extends Player> m_6907_(); // players

    default Player m_46003_(UUID uuid) { // getPlayerByUUID (nullable)
        for (Player player : m_6907_()) {
            if (uuid.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }
}
