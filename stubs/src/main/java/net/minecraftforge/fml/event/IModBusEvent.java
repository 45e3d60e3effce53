// Stand-in for Forge 47's IModBusEvent (host API, not rebuilt): marks events posted on a mod's bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
