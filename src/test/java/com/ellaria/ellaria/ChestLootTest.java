/*
 * Exercises the chest loot mod end to end through a TestHost. Commands run as the player or, with
 * a null entity, as the console, and each test checks the returned code (1 when the command acts,
 * 0 when it refuses), the messages sent back, chest contents, tracked states and the files under
 * dayzcase_data. TestHost.restart() drops both manager singletons so that their next use reads the
 * saved files back, which is how persistence is checked. The refill timer runs only when
 * server.tick() is called, and a state is made due or not due by backdating its lastModified
 * against the respawn time.
 */
package com.ellaria.ellaria;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaria.ellaria.chest.ChestManager;
import com.ellaria.ellaria.chest.ChestState;
import com.ellaria.ellaria.chest.ChestStateManager;
import com.ellaria.ellaria.chest.ChestTemplate;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The /dayzcase command, the refill timer, the saved files and the container log. */
class ChestLootTest {
    /**
     * The block type string the mod records for a plain chest; it is the key that links a chest
     * type to a name in getChestTypeNames().
     */
    private static final String CHEST = "Block{minecraft:chest}";
    /**
     * The exact and only message the console gets back from a player-only subcommand.
     */
    private static final String ONLY_PLAYER = "Команда может быть выполнена только игроком!";

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh host whose
     * constructor deletes dayzcase_data first.
     */
    private final TestHost host = new TestHost();

    /**
     * Declared because the host field's initializer can throw a checked exception, and Java then
     * requires every constructor to declare it.
     */
    ChestLootTest() throws Exception {
    }

    /** A chest at x y z holding the given stacks (slot, stack, slot, stack...). */
    private ChestBlockEntity chest(int x, int y, int z, Object... slotsAndStacks) {
        // Placing the block first gives the level a chest block entity to fetch on the next line.
        host.set(x, y, z, Blocks.CHEST);
        ChestBlockEntity chest = host.chest(x, y, z);
        // Consumes the varargs two at a time as a slot index followed by its stack; an odd count
        // fails with an index error on the last slot.
        for (int i = 0; i < slotsAndStacks.length; i += 2) {
            chest.m_6836_((Integer) slotsAndStacks[i], (ItemStack) slotsAndStacks[i + 1]);
        }
        return chest;
    }

    private void look(int x, int y, int z) {
        // Aims at the block's centre so the player's look lands on that block and not on an edge.
        host.player.lookAt(x + 0.5, y + 0.5, z + 0.5);
    }

    private String said() {
        // run() makes a new source for each command, so this holds only what the last command
        // said.
        return String.join("\n", host.source.messages);
    }

    private static void assertSlots(ChestBlockEntity chest, Map<Integer, String> expected) {
        // Walks every slot, so any slot missing from expected must be empty; an empty stack maps
        // to null, which is what Map.get returns for a missing key.
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            String actual = stack.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(stack.getItem()) + " x" + stack.getCount();
            assertEquals(expected.get(i), actual, "slot " + i);
        }
    }

    private ChestState state(int x, int y, int z) {
        // States are looked up by name, level and position; null means the position is not
        // tracked.
        return ChestStateManager.getInstance().getChestState("loot", host.level, new BlockPos(x, y, z));
    }

    private void track(int x, int y, int z, ChestTemplate template) {
        // Registers the chest as tracked under 'loot' with the given template, which is what the
        // timer later refills it from.
        ChestManager.getInstance().markChestAsRespawned("loot", host.level, new BlockPos(x, y, z), CHEST, template);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            host.server.tick();
        }
    }

    private static boolean saved(String file) {
        // Resolved against the working directory, the same relative folder the host clears.
        return new File("dayzcase_data", file).isFile();
    }

    @Test
    void setSavesTheChestLookedAtAsTemplateAndLinksItsBlockType() throws Exception {
        chest(2, 64, 0, 0, TestHost.stack("minecraft:apple", 3));
        look(2, 64, 0);

        // Success is both the return code 1 and the two files written right away, not on shutdown.
        assertEquals(1, host.run("dayzcase set loot 1"));
        assertTrue(said().contains("Шаблон 1 для сундука 'loot' сохранен! Тип блока: '" + CHEST + "'"), said());
        assertEquals(1, ChestManager.getInstance().getTemplateCount("loot"));
        assertEquals("loot", ChestManager.getInstance().getChestTypeNames().get(CHEST));
        assertTrue(saved("templates.dat") && saved("chest_type_names.dat"));
    }

    @Test
    void playerCommandsRefuseTheServerConsole() throws Exception {
        // Each of these needs a player (a look or a position), so from the console every one
        // returns 0 with the same single message.
        for (String command : new String[] {"set loot 1", "startresp loot", "list loot", "markmodified loot", "debug loot", "checkpos"}) {
            assertEquals(0, host.run(null, "dayzcase " + command), command);
            assertEquals(ONLY_PLAYER, said(), command);
        }
    }

    @Test
    void setAndMarkmodifiedRefuseWhatTheyCannotUse() throws Exception {
        chest(0, 64, 3, 0, TestHost.stack("minecraft:apple", 1));
        look(0, 64, 3);
        host.run("dayzcase set loot 1");
        track(0, 64, 3, new ChestTemplate(1, host.chest(0, 64, 3)));
        // Ten minutes back; the last line checks it unchanged, proving no refusal reached the
        // timer.
        long lastModified = System.currentTimeMillis() - 600_000;
        state(0, 64, 3).setLastModified(lastModified);
        // An empty chest placed too far off for the look to hit it, so set sees nothing aimed at.
        chest(8, 64, 0);
        host.set(-2, 64, 0, Blocks.STONE);
        host.set(0, 64, -3, Blocks.TRAPPED_CHEST);

        look(8, 64, 0);
        assertEquals(0, host.run("dayzcase set far 1"));
        assertEquals("Наведите курсор на сундук!", said());
        // Looking up into open air, so markmodified also finds no block.
        host.player.lookAt(0.5, 100, 0.5);
        assertEquals(0, host.run("dayzcase markmodified loot"));
        assertEquals("Наведите курсор на сундук!", said());
        look(-2, 64, 0);
        assertEquals(0, host.run("dayzcase set stone 1"));
        assertEquals("Наведенный блок не является сундуком!", said());
        assertEquals(0, host.run("dayzcase markmodified loot"));
        assertEquals("Это не сундук!", said());
        look(0, 64, -3);
        assertEquals(0, host.run("dayzcase markmodified loot"));
        assertEquals("Этот сундук не зарегистрирован с именем 'loot'!", said());
        look(0, 64, 3);
        assertEquals(0, host.run("dayzcase markmodified other"));
        assertEquals("Этот сундук не зарегистрирован с именем 'other'!", said());

        // None of the refused set calls linked a new type name.
        assertEquals(Map.of(CHEST, "loot"), ChestManager.getInstance().getChestTypeNames());
        assertEquals(lastModified, state(0, 64, 3).getLastModified());
    }

    @Test
    void startrespRefillsLinkedChestsInRangeAndTracksThem() throws Exception {
        ChestManager.getInstance().saveTemplate("loot", 1, new ChestTemplate(1, Map.of(0, TestHost.stack("minecraft:apple", 3),
                4, TestHost.stack("minecraft:bread", 2), 30, TestHost.stack("minecraft:arrow", 5))), CHEST);
        TestHost.restart(); // the search refills from templates.dat as read back; slot 30 is past the chest's 27
        chest(2, 64, 0, 10, TestHost.stack("minecraft:arrow", 7));
        chest(2031, 64, -2016); // chunk (126, -126): the edge of the search; (127, 0) below is past it
        chest(2032, 64, 0, 10, TestHost.stack("minecraft:arrow", 7));
        host.set(3, 64, 3, Blocks.TRAPPED_CHEST);
        host.chest(3, 64, 3).m_6836_(0, TestHost.stack("minecraft:iron_ingot", 1));

        // An unknown name is refused and answered with the names that do have templates.
        assertEquals(0, host.run("dayzcase startresp nope"));
        assertTrue(said().contains("Нет шаблонов для сундука с именем: nope") && said().contains("Доступные имена сундуков: [loot]"), said());

        // startresp reports its counts on System.out; the stream is restored in finally even if
        // the command throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            assertEquals(1, host.run("dayzcase startresp loot"));
        } finally {
            System.setOut(out);
        }
        Map<Integer, String> template = Map.of(0, "minecraft:apple x3", 4, "minecraft:bread x2");
        assertSlots(host.chest(2, 64, 0), template);
        assertSlots(host.chest(2031, 64, -2016), template);
        assertSlots(host.chest(2032, 64, 0), Map.of(10, "minecraft:arrow x7"));
        assertSlots(host.chest(3, 64, 3), Map.of(0, "minecraft:iron_ingot x1"));
        // Three chests lie in range (the two plain chests and the trapped one; 2032 falls in chunk
        // 127, outside), and only the two of the linked type qualify.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("найдено сундуков: 3, подходящих по типу: 2"));
        assertTrue(said().contains("✓ Обновлен сундук в позиции 2, 64, 0") && said().contains("✓ Обновлен сундук в позиции 2031, 64, -2016"), said());
        assertTrue(said().contains("Успешно обновлено 2 сундуков типа 'loot'"), said());
        // Chunks (0, 0) and (126, -126), where the two refilled chests lie, hold no ticket once
        // the search ends.
        assertFalse(host.level.m_7726_().hasTicket(new ChunkPos(0, 0)) || host.level.m_7726_().hasTicket(new ChunkPos(126, -126)));

        // After the restart the two refilled chests come back from chest_states.dat, with the
        // block type they were found as.
        TestHost.restart();
        assertTrue(saved("chest_states.dat"));
        assertEquals(2, ChestStateManager.getInstance().getActiveChestCount());
        assertEquals(CHEST, state(2031, 64, -2016).getBlockType());

        // With both tracked chests gone, startresp still returns 1 but reports that nothing was
        // refilled.
        host.set(2, 64, 0, Blocks.AIR);
        host.set(2031, 64, -2016, Blocks.STONE);
        assertEquals(1, host.run("dayzcase startresp loot"));
        assertTrue(said().contains("Не найдено сундуков типа 'loot' для обновления"), said());
        assertFalse(host.level.m_7726_().hasTicket(new ChunkPos(-100, 50))); // held by the second, aggressive search
    }

    @Test
    void listCountsLinkedTypesTemplatesAndTrackedChests() throws Exception {
        chest(2, 64, 0, 0, TestHost.stack("minecraft:apple", 1));
        look(2, 64, 0);
        host.run("dayzcase set loot 1");
        host.run("dayzcase set loot 2");
        track(2, 64, 0, new ChestTemplate(1, host.chest(2, 64, 0)));

        assertEquals(1, host.run("dayzcase list loot"));
        // One linked block type, two templates from the two set calls and one tracked chest.
        assertEquals("Сундуки с именем 'loot': 1, шаблонов: 2, активных сундуков в системе: 1", said());
    }

    @Test
    void clearstatesForgetsEveryTrackedChestForGood() throws Exception {
        ChestTemplate template = new ChestTemplate(1, Map.of(0, TestHost.stack("minecraft:apple", 1)));
        track(2, 64, 0, template);
        track(5, 64, 5, template);

        // clearstates is allowed from the console, unlike the player-only subcommands.
        assertEquals(1, host.run(null, "dayzcase clearstates"));
        assertEquals("Все состояния сундуков очищены!", said());
        // The count read back after the restart shows the clearing reached the saved file too.
        TestHost.restart();
        assertEquals(0, ChestStateManager.getInstance().getActiveChestCount());
    }

    @Test
    void markmodifiedRestartsTheTimerOfTheChestLookedAt() throws Exception {
        chest(12, 64, 0, 0, TestHost.stack("minecraft:apple", 1));
        look(12, 64, 0);
        ChestManager.getInstance().saveTemplate("loot", 1, new ChestTemplate(1, host.chest(12, 64, 0)), CHEST);
        track(12, 64, 0, new ChestTemplate(1, host.chest(12, 64, 0)));
        // Ten minutes back, well past the respawn time, so any later value proves the reset.
        state(12, 64, 0).setLastModified(System.currentTimeMillis() - 600_000);

        long before = System.currentTimeMillis();
        assertEquals(1, host.run("dayzcase markmodified loot"));
        assertTrue(said().contains("Сундук в позиции BlockPos{x=12, y=64, z=0} отмечен как измененный для 'loot'"), said());
        assertTrue(state(12, 64, 0).getLastModified() >= before);
        TestHost.restart();
        // The fresh timestamp survives a restart, so markmodified saves it straight away.
        assertTrue(state(12, 64, 0).getLastModified() >= before);
    }

    @Test
    void debugReportsTheSearchAroundThePlayerAndTheTestPosition() throws Exception {
        chest(2, 64, 0);
        look(2, 64, 0);
        host.run("dayzcase set loot 1");

        assertEquals(0, host.run("dayzcase debug nope"));
        assertEquals("Не найден тип блока для имени 'nope'", said());
        assertEquals(1, host.run("dayzcase debug loot"));
        assertTrue(said().contains("Тип блока для 'loot': " + CHEST), said());
        // The test position's chunk follows from 300 >> 4 = 18 and 0 >> 4 = 0.
        assertTrue(said().contains("Тестовая позиция: BlockPos{x=300, y=-60, z=0}, чанк: [18, 0]"), said());
        // Chunk 18 lies within 126 chunks (2016 blocks) of the player, yet no chest is there until
        // the next step places one.
        assertTrue(said().contains("±2016 блоков): true") && said().contains("В тестовой позиции НЕ найден сундук!"), said());
        chest(300, -60, 0);
        host.run("dayzcase debug loot");
        assertTrue(said().contains("найден сундук типа: " + CHEST) && said().contains("Тип совпадает с ожидаемым: true"), said());
    }

    @Test
    void testAnswersThatTheModIsLoaded() throws Exception {
        assertEquals(1, host.run(null, "dayzcase test"));
        assertTrue(said().contains("DayZCase мод загружен"), said());
    }

    @Test
    void checkposMeasuresTheWayToTheTestPositionAndLooksForAChest() throws Exception {
        assertEquals(1, host.run("dayzcase checkpos"));
        // From the player at x 0.5 (chunk 0) to x 300 (chunk 18) is 18 chunks, inside the search
        // radius.
        assertTrue(said().contains("Расстояние в чанках: 18") && said().contains("✅ Тестовая позиция ВХОДИТ в радиус поиска"), said());
        assertTrue(said().contains("❌ В тестовой позиции НЕТ сундука!"), said());

        chest(300, -60, 0);
        // x -3000.5 floors to -3001, in chunk -188, so the distance becomes 18 - (-188) = 206
        // chunks, past the 126-chunk radius.
        host.player.setPos(-3000.5, 64, 0.5);
        assertEquals(1, host.run("dayzcase checkpos"));
        assertTrue(said().contains("Расстояние в чанках: 206") && said().contains("❌ Тестовая позиция НЕ ВХОДИТ в радиус поиска"), said());
        assertTrue(said().contains("✅ В тестовой позиции найден сундук типа: " + CHEST), said());
    }

    @Test
    void respawntimeSetsAndGetsMinutesFromOneTo1440() throws Exception {
        // With no settings saved the respawn time is one minute.
        assertEquals(1, host.run(null, "dayzcase respawntime get"));
        assertTrue(said().contains("Текущее время респавна: 1 минут"), said());
        assertEquals(1, host.run(null, "dayzcase respawntime set 30"));
        // 30 minutes is stored in milliseconds: 30 × 60 000 = 1 800 000.
        assertEquals(1_800_000L, ChestStateManager.getInstance().getRespawnTimeMs());
        assertTrue(saved("settings.dat"));
        host.run("dayzcase respawntime get");
        assertTrue(said().contains("Текущее время респавна: 30 минут"), said());

        // Values outside 1..1440 are rejected while parsing, as a thrown CommandSyntaxException,
        // before the command body runs.
        assertThrows(CommandSyntaxException.class, () -> host.run("dayzcase respawntime set 0"));
        assertThrows(CommandSyntaxException.class, () -> host.run("dayzcase respawntime set 1441"));
        assertEquals(1, host.run("dayzcase respawntime set 1440"));
        assertEquals(1440, ChestStateManager.getInstance().getRespawnTimeMinutes());
    }

    @Test
    void timerRefillsADueChestOnEvery200thTick() throws Exception {
        chest(40, 64, 40, 0, TestHost.stack("minecraft:apple", 3));
        track(40, 64, 40, new ChestTemplate(1, host.chest(40, 64, 40)));
        // Emptying slot 0 and adding arrows in slot 5 makes a refill visible: it must restore the
        // apples and drop the arrows.
        host.chest(40, 64, 40).m_6836_(0, ItemStack.f_41583_);
        host.chest(40, 64, 40).m_6836_(5, TestHost.stack("minecraft:arrow", 2));
        // 61 seconds back is just past the default one-minute respawn time.
        state(40, 64, 40).setLastModified(System.currentTimeMillis() - 61_000);

        // After 199 ticks the chest is unchanged; the check runs only on the 200th.
        ticks(199);
        assertSlots(host.chest(40, 64, 40), Map.of(5, "minecraft:arrow x2"));
        long before = System.currentTimeMillis();
        host.server.tick();
        assertSlots(host.chest(40, 64, 40), Map.of(0, "minecraft:apple x3"));
        // Block x and z 40 lie in chunk (2, 2), which holds no ticket after the refill.
        assertFalse(host.level.m_7726_().hasTicket(new ChunkPos(2, 2)));
        // A refill restarts the chest's timer.
        assertTrue(state(40, 64, 40).getLastModified() >= before);
    }

    @Test
    void timerLeavesChestsNotDueDropsSlotsPastTheChestAndForgetsPositionsWithoutAChest() throws Exception {
        // Slot 27 is past the chest's 27 slots (0 to 26), so the refill keeps only slot 0.
        ChestTemplate template = new ChestTemplate(1, Map.of(0, TestHost.stack("minecraft:apple", 3), 27, TestHost.stack("minecraft:bread", 1)));
        ChestManager.getInstance().saveTemplate("loot", 1, template, CHEST);
        chest(2, 64, 0, 9, TestHost.stack("minecraft:arrow", 1));
        chest(4, 64, 0, 9, TestHost.stack("minecraft:arrow", 1));
        // The chest at x 6 exists while it is tracked and is then replaced by stone, so its state
        // should be dropped when it comes due.
        host.set(6, 64, 0, Blocks.CHEST);
        track(2, 64, 0, template);
        track(4, 64, 0, template);
        track(6, 64, 0, template);
        host.set(6, 64, 0, Blocks.STONE);
        state(2, 64, 0).setLastModified(System.currentTimeMillis() - 61_000);
        // 59 seconds is short of the one-minute respawn time, so this chest keeps its arrow.
        state(4, 64, 0).setLastModified(System.currentTimeMillis() - 59_000);
        state(6, 64, 0).setLastModified(System.currentTimeMillis() - 61_000);

        ticks(200);
        assertSlots(host.chest(2, 64, 0), Map.of(0, "minecraft:apple x3"));
        assertSlots(host.chest(4, 64, 0), Map.of(9, "minecraft:arrow x1"));
        assertNull(state(6, 64, 0));
        TestHost.restart();
        // The dropped position is gone from the saved file too: only two states come back.
        assertEquals(2, ChestStateManager.getInstance().getActiveChestCount());
    }

    @Test
    void restartKeepsTemplatesNamesTimersAndRespawnTime() throws Exception {
        chest(2, 64, 0, 0, TestHost.stack("minecraft:apple", 3));
        look(2, 64, 0);
        host.run("dayzcase set loot 1");
        host.run("dayzcase respawntime set 5");
        track(2, 64, 0, new ChestTemplate(1, host.chest(2, 64, 0)));
        long lastModified = state(2, 64, 0).getLastModified();
        // Emptying slot 0 shows whether a refill happened after the restart.
        host.chest(2, 64, 0).m_6836_(0, ItemStack.f_41583_);

        TestHost.restart();
        for (String file : new String[] {"templates.dat", "chest_type_names.dat", "chest_states.dat", "settings.dat"}) {
            assertTrue(saved(file), file);
        }
        host.run("dayzcase list loot");
        assertEquals("Сундуки с именем 'loot': 1, шаблонов: 1, активных сундуков в системе: 1", said());
        host.run("dayzcase respawntime get");
        assertTrue(said().contains("Текущее время респавна: 5 минут"), said());
        assertEquals(lastModified, state(2, 64, 0).getLastModified());
        // The respawn time is now five minutes (300 000 ms): 299 000 ms is not yet due, 301 000 ms
        // is.
        state(2, 64, 0).setLastModified(System.currentTimeMillis() - 299_000);
        ticks(200);
        assertSlots(host.chest(2, 64, 0), Map.of());
        state(2, 64, 0).setLastModified(System.currentTimeMillis() - 301_000);
        ticks(200);
        assertSlots(host.chest(2, 64, 0), Map.of(0, "minecraft:apple x3"));

        // chest_states.dat from before states had a dimension: its "x,y,z" keys are the overworld's
        long refilled = state(2, 64, 0).getLastModified();
        // Written without a dimension, the single "x,y,z" key must be read back into the overworld
        // for the lookup below to find it.
        CompoundTag old = new CompoundTag();
        old.m_128365_("2,64,0", state(2, 64, 0).toNBT());
        NbtIo.m_128944_(old, new File("dayzcase_data", "chest_states.dat"));
        TestHost.restart();
        // The timestamp read through the older format is the one the last refill set.
        assertEquals(refilled, state(2, 64, 0).getLastModified());
    }

    @Test
    void timerRefillsEachTrackedChestInItsOwnDimensionOnly() throws Exception {
        // A second level; states are kept per dimension, so equal positions in the two levels must
        // not mix.
        ServerLevel nether = new ServerLevel(host.server, new BlockPos(0, 64, 0), "minecraft:the_nether");
        ChestTemplate template = new ChestTemplate(1, Map.of(0, TestHost.stack("minecraft:apple", 3)));
        // Arrows stay here only if the nether state at the same position refills the nether chest
        // and not this one.
        chest(5, 64, 5, 9, TestHost.stack("minecraft:arrow", 1)); // untracked, where the nether has a tracked one
        for (BlockPos pos : List.of(new BlockPos(5, 64, 5), new BlockPos(7, 64, 7))) {
            nether.m_7731_(pos, Blocks.CHEST.m_49966_(), 3);
            ChestManager.getInstance().markChestAsRespawned("loot", nether, pos, CHEST, template);
            ChestStateManager.getInstance().getChestState("loot", nether, pos).setLastModified(System.currentTimeMillis() - 61_000);
        }

        ticks(200);
        assertSlots(host.chest(5, 64, 5), Map.of(9, "minecraft:arrow x1"));
        assertSlots((ChestBlockEntity) nether.m_7702_(new BlockPos(5, 64, 5)), Map.of(0, "minecraft:apple x3"));
        assertSlots((ChestBlockEntity) nether.m_7702_(new BlockPos(7, 64, 7)), Map.of(0, "minecraft:apple x3"));
        // Only the two nether chests are tracked; the overworld chest was never registered.
        assertEquals(2, ChestStateManager.getInstance().getActiveChestCount());
    }

    @Test
    void aDedicatedServerStartsWithoutTheClientHandlers() throws Exception {
        // A separate server loaded as a dedicated server, with none of the client hooks the host
        // wires up.
        MinecraftServer server = new MinecraftServer();
        assertDoesNotThrow(() -> ModLoader.loadMods(server, Dist.DEDICATED_SERVER));
        assertEquals(1, server.performCommand(new CommandSourceStack(null), "dayzcase test"));
    }

    @Test
    void openingAndClosingAContainerIsLogged() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // Both events carry the host's player, whose name the log line must include.
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(host.player));
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(host.player));
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Контейнер открыт игроком Tester"), log.toString());
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Контейнер закрыт игроком Tester"), log.toString());
    }
}
