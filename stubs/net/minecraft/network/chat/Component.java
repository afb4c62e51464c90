// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Text: literal, or a translation key resolved through assets/<namespace>/lang/en_us.json on the classpath. */
public class Component {
    /** Each namespace's language file once read, null where it has none. */
    private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component m_237115_(String key) {
        return new Component(null, key, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        if (key == null) {
            return text;
        }
        // Each part of the key may be the namespace, as "ellaria" in "key.category.ellaria.building".
        for (String namespace : key.split("\\.")) {
            if (!LANGUAGES.containsKey(namespace)) {
                LANGUAGES.put(namespace, load(namespace));
            }
            JsonObject language = LANGUAGES.get(namespace);
            if (language != null && language.has(key)) {
                Object[] values = args.clone();
                for (int i = 0; i < values.length; i++) {
                    if (values[i] instanceof Component component) {
                        values[i] = component.getString();
                    }
                }
                return String.format(language.get(key).getAsString(), values);
            }
        }
        return key;
    }

    private static JsonObject load(String namespace) {
        InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable language file of " + namespace, e);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
