// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Messages are stored as text in chat and actionBar, unlike Minecraft, which sends them to the
 * player's client.
 */
public class Player extends Entity {
    private final Abilities abilities = new Abilities();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    /** What the player was sent: chat lines, and the last action-bar text. */
    public final List<String> chat = new ArrayList<>();
    public String actionBar = "";

    public Player(Level level, String name) {
        super(level, name);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public ItemStack m_21206_() {
        return offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public void m_5661_(Component message, boolean toActionBar) {
        if (toActionBar) {
            actionBar = message.getString();
        } else {
            chat.add(message.getString());
        }
    }
}
