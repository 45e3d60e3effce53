// Stand-in for Minecraft 1.20.1's Holder (host API, not rebuilt): a registry value with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag); // is

    Optional<ResourceKey<T>> m_203543_(); // unwrapKey

    // A registered value by its key and the tags it belongs to.
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final Set<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, Set<TagKey<T>> tags) {
            this.key = key;
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }
    }
}
