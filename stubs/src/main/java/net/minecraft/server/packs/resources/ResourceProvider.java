// Stand-in for Minecraft 1.20.1's ResourceProvider (host API, not rebuilt): looks a resource up by location.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation location); // getResource
}
