// Stand-in for Forge 47's FMLClientSetupEvent (host API, not rebuilt): client-only setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
