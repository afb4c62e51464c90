// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on a mod bus: the DeferredRegisters on it fill their registries. */
public class RegisterEvent extends Event {
}
