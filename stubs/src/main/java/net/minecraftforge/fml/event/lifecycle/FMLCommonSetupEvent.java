// Stand-in for Forge 47's FMLCommonSetupEvent (host API, not rebuilt): setup for both sides, after registration.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}
