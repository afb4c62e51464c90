// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Things by their id, as "minecraft:apple". */
public class Registry<T> {
    private final Map<String, T> byId = new LinkedHashMap<>();

    public void register(String id, T value) {
        byId.put(id, value);
    }

    public T get(String id) {
        return byId.get(id);
    }

    public String getKey(T value) {
        for (Map.Entry<String, T> entry : byId.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Collection<T> values() {
        return byId.values();
    }
}
