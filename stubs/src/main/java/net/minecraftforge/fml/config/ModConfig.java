// Stand-in for Forge 47's ModConfig (host API, not rebuilt): one registered config of a mod, with its type.
package net.minecraftforge.fml.config;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return this.type;
    }

    public IConfigSpec<?> getSpec() {
        return this.spec;
    }

    public String getModId() {
        return this.modId;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
