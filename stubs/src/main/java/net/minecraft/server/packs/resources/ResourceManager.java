// Stand-in for Minecraft 1.20.1's ResourceManager (host API, not rebuilt): the client's resources, read from the class path.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

public interface ResourceManager extends ResourceProvider {

    // Host: assets/<namespace>/<path> on the class path (the mod's jar and the game's); a missing file is absent.
    static ResourceManager fromClassPath(ClassLoader loader) {
        return location -> {
            // toString() is namespace:path.
            String id = location.toString();
            String namespace = id.substring(0, id.indexOf(':'));
            String path = "assets/" + namespace + "/" + location.m_135815_();
            URL url = loader.getResource(path);
            if (url == null) {
                return Optional.empty();
            }
            return Optional.of(new Resource(url::openStream));
        };
    }
}
