// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Who runs a command: a player, or the server console when the entity is null. */
public class CommandSourceStack {
    private final Entity entity;
    /** Every message sent back to whoever ran the command. */
    public final List<String> messages = new ArrayList<>();

    public CommandSourceStack(Entity entity) {
        this.entity = entity;
    }

    public Entity m_81373_() {
        return entity;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(message);
    }

    private void send(Component message) {
        messages.add(message.getString());
        if (entity instanceof Player player) {
            player.m_5661_(message, false);
        }
    }
}
