// The start (see README): plays the host's part, as Minecraft with Forge would. It makes a world (a server
// level, spawn 0 64 0, empty but for what the session builds) with one survival player, wires the client to
// them, loads the mod through the stand-in loader (stubs/), then runs a session read from standard input.

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs a scripted session. Each input line is echoed with "> " and run as one step against the
 * shared server, level and player. Whatever the step wrote to System.out is shown afterwards as
 * [console] lines, so every step builds on the state left by the steps before it.
 */
public class Example {
    /**
     * Bound to file descriptor 1 with autoflush, so the transcript still reaches the terminal
     * while System.out is redirected into a step's buffer.
     */
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /**
     * A cap on captured lines: if a step logs 9 lines, six are shown followed by "... and 3 more
     * lines".
     */
    private static final int CONSOLE_LINES_SHOWN = 6;

    private static final MinecraftServer server = new MinecraftServer();
    private static final ServerLevel level = new ServerLevel(server, new BlockPos(0, 64, 0));
    private static final ServerPlayer player = new ServerPlayer(level, "Player");
    /**
     * One PoseStack is shared by every frame step, so anything a listener left pushed on it would
     * carry into the next frame.
     */
    private static final PoseStack poseStack = new PoseStack();

    public static void main(String[] args) throws Exception {
        // The 0.5 offsets put the player in the middle of the block column at x 0, z 0.
        player.setPos(0.5, 64, 0.5);
        // The client reads these two fields as its player and level, so client-side listeners for
        // keys and rendering see the same world the steps change.
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91073_ = level;
        // Runs after the player and level are in place and before the first step, so every step
        // finds the mod's items and listeners loaded.
        ModLoader.loadMods(server);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and # lines are echoed unchanged and run nothing, so a script's notes
            // appear in the transcript.
            if (line.isEmpty() || line.startsWith("#")) {
                OUT.println(line);
                continue;
            }
            OUT.println("> " + line);
            // What the mod prints goes to the server console, shown after the step
            ByteArrayOutputStream console = new ByteArrayOutputStream();
            System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
            try {
                // Words are split on runs of spaces. A step with too few words throws
                // ArrayIndexOutOfBoundsException, which the generic catch prints before the
                // session moves on.
                step(line.split(" +"), line);
            } catch (CommandSyntaxException e) {
                OUT.println("  syntax error: " + e.getMessage());
            } catch (Exception e) {
                OUT.println("  error: " + e);
            } finally {
                // Restored in finally, because a step that throws would otherwise leave every
                // later echo going into a dead buffer.
                System.setOut(OUT);
            }
            // split drops trailing empty strings, but an empty buffer still yields one empty
            // entry. The loop stops at the first empty entry, so silent steps print nothing and a
            // blank log line ends the listing early.
            String[] logged = console.toString(StandardCharsets.UTF_8).split("\n");
            for (int i = 0; i < logged.length && !logged[i].isEmpty(); i++) {
                if (i == CONSOLE_LINES_SHOWN) {
                    OUT.println("  [console] ... and " + (logged.length - i) + " more lines");
                    break;
                }
                OUT.println("  [console] " + logged[i]);
            }
        }
    }

    private static void step(String[] words, String line) throws Exception {
        switch (words[0]) {
            // Needs text after "console ", or substring throws. The command runs from a source
            // built with null instead of the player.
            case "console" -> command(new CommandSourceStack(null), line.substring("console ".length()));
            // block() throws on an unknown id before the level is written.
            case "setblock" -> level.m_7731_(pos(words, 1), block(words[4]).m_49966_(), 3);
            case "fill", "blocks" -> {
                BlockPos from = pos(words, 1);
                BlockPos to = pos(words, 4);
                // Both corners are inclusive. "fill 1 63 1 5 63 5 stone" writes 25 cells, but if
                // any axis of the first corner exceeds the second's, the loop visits no cells.
                for (int x = from.m_123341_(); x <= to.m_123341_(); x++) {
                    for (int y = from.m_123342_(); y <= to.m_123342_(); y++) {
                        for (int z = from.m_123343_(); z <= to.m_123343_(); z++) {
                            BlockPos p = new BlockPos(x, y, z);
                            if (words[0].equals("fill")) {
                                // The id is looked up inside the loop, so an unknown block throws
                                // on the first cell before anything is written.
                                level.m_7731_(p, block(words[7]).m_49966_(), 3);
                            } else if (!level.m_8055_(p).m_60795_()) {
                                OUT.println("  " + x + " " + y + " " + z + " " + level.m_8055_(p));
                            }
                        }
                    }
                }
            }
            // chest() throws unless a ChestBlockEntity stands at the position. The slot and count
            // are parsed as given, with no range check here.
            case "put" -> chest(pos(words, 1)).m_6836_(Integer.parseInt(words[4]), new ItemStack(item(words[5]), Integer.parseInt(words[6])));
            case "chest" -> {
                ChestBlockEntity chest = chest(pos(words, 1));
                for (int slot = 0; slot < chest.m_6643_(); slot++) {
                    if (!chest.m_8020_(slot).m_41619_()) {
                        OUT.println("  slot " + slot + ": " + chest.m_8020_(slot));
                    }
                }
            }
            case "tp" -> player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "look" -> player.lookAt(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "creative" -> player.m_150110_().f_35937_ = words[1].equals("on");
            // Calls the held item's use method directly with the main hand. It prints the result
            // and the stack left in hand, so a consumed plan shows its count drop.
            case "use" -> {
                ItemStack held = player.m_21205_();
                if (held.m_41619_()) {
                    OUT.println("  nothing in hand");
                    return;
                }
                InteractionResultHolder<ItemStack> result = held.getItem().m_7203_(level, player, InteractionHand.MAIN_HAND);
                OUT.println("  " + result.getResult() + ", in hand: " + player.m_21205_());
            }
            case "key" -> {
                // Cleared first, so the printed bar holds only what this key press's listener
                // wrote, and "(nothing)" means it wrote none.
                player.actionBar = "";
                // GLFW's code for a letter key is its capital's character code
                KeyMapping.click(words[1].toUpperCase().charAt(0));
                // The click is recorded before the event is posted, so the key listener finds it.
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
                OUT.println("  action bar: " + (player.actionBar.isEmpty() ? "(nothing)" : player.actionBar));
            }
            case "frame" -> frame();
            case "tick" -> {
                // A count of zero or less runs no ticks but still prints the current count.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tick();
                }
                OUT.println("  tick count: " + server.m_129921_());
            }
            // Sleeps in real time, in whole seconds.
            case "wait" -> Thread.sleep(Long.parseLong(words[1]) * 1000L);
            case "open" -> {
                // Checks only that a chest exists at the position; the Open event itself carries
                // just the player.
                chest(pos(words, 1));
                MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player));
            }
            case "close" -> MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player));
            case "tooltip" -> {
                // Builds a fresh stack of one. The hover name is printed first, then each line the
                // item's tooltip method added, indented further.
                ItemStack stack = new ItemStack(item(words[1]));
                List<Component> tooltip = new ArrayList<>();
                stack.getItem().m_7373_(stack, level, tooltip, TooltipFlag.NORMAL);
                OUT.println("  " + stack.getHoverName().getString());
                tooltip.forEach(text -> OUT.println("    " + text.getString()));
            }
            case "tab" -> {
                for (CreativeModeTab tab : Registries.f_279569_.values()) {
                    OUT.println("  " + tab.getDisplayName().getString() + " (icon: " + tab.getIconItem().getHoverName().getString() + ")");
                    tab.getDisplayItems().forEach(stack -> OUT.println("    " + stack.getHoverName().getString()));
                }
            }
            default -> {
                // Only lines starting with "/" fall through as player commands; anything else is
                // an unknown step.
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("unknown step: " + words[0]);
                }
                command(new CommandSourceStack(player), line);
            }
        }
    }

    /**
     * Prints the source's messages in finally, so they show even when performCommand throws; a
     * syntax error then reaches main's handler and is printed after them.
     */
    private static void command(CommandSourceStack source, String command) throws CommandSyntaxException {
        try {
            server.performCommand(source, command);
        } finally {
            source.messages.forEach(message -> OUT.println("  " + message));
        }
    }

    /** The lines drawn in one frame, by colour: how many vertices and their bounds in world coordinates. */
    private static void frame() {
        // Cleared before posting, so the counts cover only this frame's vertices.
        List<float[]> drawn = Minecraft.m_91087_().m_91269_().vertices;
        drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack));
        // The renderers draw relative to the camera, so adding the eye position back gives world
        // coordinates for the bounds.
        Vec3 camera = player.getEyePosition();
        // A LinkedHashMap, so colours print in the order they were first drawn.
        Map<String, double[]> byColour = new LinkedHashMap<>();
        for (float[] v : drawn) {
            String colour = colourName(v[3], v[4], v[5]);
            // Layout is {count, minX, minY, minZ, maxX, maxY, maxZ}, seeded with ±1e9 so that the
            // first vertex sets both the min and the max.
            double[] b = byColour.computeIfAbsent(colour, c -> new double[] {0, 1e9, 1e9, 1e9, -1e9, -1e9, -1e9});
            double[] world = {v[0] + camera.f_82479_, v[1] + camera.f_82480_, v[2] + camera.f_82481_};
            b[0]++;
            for (int a = 0; a < 3; a++) {
                b[1 + a] = Math.min(b[1 + a], world[a]);
                b[4 + a] = Math.max(b[4 + a], world[a]);
            }
        }
        if (byColour.isEmpty()) {
            OUT.println("  nothing drawn");
        }
        // The pairs are b[1]..b[4], b[2]..b[5] and b[3]..b[6], giving min and max for x, then y,
        // then z.
        byColour.forEach((colour, b) -> OUT.printf("  %s: %d vertices, x %.1f..%.1f, y %.1f..%.1f, z %.1f..%.1f%n",
                colour, (int) b[0], b[1], b[4], b[2], b[5], b[3], b[6]));
    }

    /**
     * Matches exact float values, the colours the renderers pass as literals, such as blue (0,
     * 0.5, 1) and red (1, 0, 0). Any other colour prints raw, as in "0.5,0.5,0.5".
     */
    private static String colourName(float r, float g, float b) {
        if (r == 0 && g == 0.5f && b == 1) return "blue";
        if (r == 1 && g == 0 && b == 0) return "red";
        if (r == 1 && g == 1 && b == 0) return "yellow";
        if (r == 0 && g == 1 && b == 0) return "green";
        return r + "," + g + "," + b;
    }

    /**
     * Reads three integers starting at index from, so pos(words, 4) reads words 4 to 6.
     */
    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * Turns an unknown id into an IllegalArgumentException naming it, so no null is passed on to
     * later calls.
     */
    private static Block block(String id) {
        Block block = Blocks.byId(id);
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + id);
        }
        return block;
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.get(id);
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return item;
    }

    private static ChestBlockEntity chest(BlockPos pos) {
        // Any other block entity, or none at all, gives the error naming the position.
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            return chest;
        }
        throw new IllegalArgumentException("no container at " + pos);
    }
}
