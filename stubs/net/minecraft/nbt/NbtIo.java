// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Tag files: each value is its type byte (3 int, 4 long, 8 string, 9 list, 10 compound) and its payload. */
public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            write(out, tag);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (read(in) instanceof CompoundTag tag) {
                return tag;
            }
            throw new IOException("Not a compound tag: " + file);
        }
    }

    static int typeOf(Object value) {
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof String) return 8;
        if (value instanceof ListTag) return 9;
        return 10;
    }

    /**
     * Unlike Minecraft's format, compounds carry an entry count instead of an end tag and put each
     * key before its type byte, lists give every element its own type byte, and the root has no
     * empty name string, so these files do not read as real NBT.
     */
    private static void write(DataOutputStream out, Object value) throws IOException {
        int type = typeOf(value);
        out.writeByte(type);
        switch (type) {
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 8 -> out.writeUTF((String) value);
            case 9 -> {
                ListTag list = (ListTag) value;
                out.writeInt(list.size());
                for (Tag element : list) {
                    write(out, element);
                }
            }
            default -> {
                Map<String, Object> values = ((CompoundTag) value).values;
                out.writeInt(values.size());
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    out.writeUTF(entry.getKey());
                    write(out, entry.getValue());
                }
            }
        }
    }

    private static Object read(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 8: return in.readUTF();
            case 9: {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add((Tag) read(in));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int i = in.readInt(); i > 0; i--) {
                    String key = in.readUTF();
                    tag.values.put(key, read(in));
                }
                return tag;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
