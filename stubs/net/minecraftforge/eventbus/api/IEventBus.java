// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones; a target registers once. */
    void register(Object target);

    /** Calls every listener whose parameter type the event is. */
    void post(Event event);
}
