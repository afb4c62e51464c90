/*
 * Keeps loot templates for each chest name, plus a map from block type strings to chest names.
 * Both are loaded through ChestDataManager when the singleton is built, and each change is written
 * back through it. A refill resolves a name to one block type and walks a 253 × 253 chunk grid
 * around a centre position. Every chest block entity whose block's string form equals that type is
 * overwritten with a randomly picked template and reported to ChestStateManager. If that pass
 * fills nothing, a second pass over the same grid loads and holds each chunk under a ticket one at
 * a time, then repeats the match.
 */
package com.ellaria.ellaria.chest;

import com.ellaria.ellaria.data.ChestDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Holds one shared instance; the private constructor means getInstance is the only way to obtain
 * it.
 */
public class ChestManager {
    
    /**
     * Created on the first getInstance call and reused afterwards, so templates and type names
     * stay in memory for the rest of the process.
     */
    private static ChestManager instance;
    
    // Шаблоны: Map<ИмяСундука, Map<НомерШаблона, ШаблонСундука>>
    private final Map<String, Map<Integer, ChestTemplate>> templates = new HashMap<>();
    
    // Типы блоков для имен: Map<ТипБлока, ИмяСундука>
    private final Map<String, String> chestTypeNames = new HashMap<>();
    
    /**
     * Persistence helper created in the constructor; the initial load, each saveTemplate write and
     * saveAllData all go through it.
     */
    private final ChestDataManager dataManager;
    
    private ChestManager() {
        this.dataManager = new ChestDataManager();
        // Fills both maps from files before getInstance returns the instance, so the first caller
        // already sees saved templates.
        loadData();
    }
    
    public static ChestManager getInstance() {
        if (instance == null) {
            instance = new ChestManager();
        }
        return instance;
    }
    
    /**
     * Сохраняет шаблон для конкретного сундука
     */
    public void saveTemplate(String chestName, int templateNumber, ChestTemplate template, String blockType) {
        // Сохраняем шаблон
        templates.computeIfAbsent(chestName, k -> new HashMap<>()).put(templateNumber, template);
        
        // Связываем тип блока с именем сундука (позиции сундуков НЕ сохраняем - пассивный режим)
        chestTypeNames.put(blockType, chestName);
        
        // Сохраняем в файлы
        dataManager.saveTemplate(chestName, templateNumber, template);
        // Reusing a template number replaces the earlier template in memory. A block type can
        // point at only one name, so saving it under a new name moves that type to the new name.
        // The data manager is told about both changes right away, not only when saveAllData runs.
        dataManager.saveChestTypeName(blockType, chestName);
        
        System.out.println("DayZCase: Шаблон сохранен в файл: " + chestName + " #" + templateNumber + " (тип: " + blockType + ")");
    }
    
    /**
     * Регистрирует сундуки (устаревший метод, используем respawnChests для обновления)
     */
    public int registerAllChestsWithName(ServerLevel level, String chestName) {
        // Больше не ищем сундуки автоматически
        return 0;
    }
    
    /**
     * Обновляет все сундуки указанного имени вокруг точки спавна мира
     */
    public int respawnChests(ServerLevel level, String chestName) {
        // Центр поиска - точка спавна мира
        return respawnChests(level, chestName, level.m_220360_());
    }
    
    /**
     * Обновляет все сундуки указанного имени в радиусе 126 чанков от указанной позиции
     */
    public int respawnChests(ServerLevel level, String chestName, BlockPos centerPos) {
        // Passing a null source keeps the search silent apart from console logs, since every
        // message send below checks the source for null first.
        return respawnChests(level, chestName, centerPos, null);
    }
    
    /**
     * Returns the number of chests filled. It returns 0 when the name has no templates, when no
     * block type is bound to it, or when neither pass finds a matching chest.
     */
    public int respawnChests(ServerLevel level, String chestName, BlockPos centerPos, CommandSourceStack source) {
        Map<Integer, ChestTemplate> chestTemplates = templates.get(chestName);
        
        // A name never saved, or whose template map is empty, yields 0 before any chunk is
        // touched.
        if (chestTemplates == null || chestTemplates.isEmpty()) {
            return 0;
        }
        
        int respawnedCount = 0;
        // The values are copied into a list so a template can be picked by random index, and
        // template numbers play no part in the choice. For example, templates #1, #5 and #9 become
        // indexes 0, 1 and 2.
        List<ChestTemplate> templateList = new ArrayList<>(chestTemplates.values());
        
        // Находим тип блоков для данного имени сундука
        String blockType = null;
        // This is a reverse lookup over the type map. If several block types are bound to the same
        // name, only the first one met in HashMap iteration order is used for this refill.
        for (Map.Entry<String, String> entry : chestTypeNames.entrySet()) {
            if (chestName.equals(entry.getValue())) {
                blockType = entry.getKey();
                break;
            }
        }
        
        // Without a block type there is nothing to compare chests against, so the refill stops
        // here with 0.
        if (blockType == null) {
            System.out.println("DayZCase: Не найден тип блока для имени '" + chestName + "'");
            return 0;
        }
        
        System.out.println("DayZCase: ПРИНУДИТЕЛЬНО обновляем ВСЕ сундуки типа '" + blockType + "' для имени '" + chestName + "'");
        // The logged centre is whatever position was passed in; the two-argument overload passes
        // the world spawn.
        System.out.println("DayZCase: Центр поиска - позиция игрока (" + centerPos.m_123341_() + ", " + centerPos.m_123342_() + ", " + centerPos.m_123343_() + ")");
        
        // Отправляем сообщение игроку о начале поиска
        if (source != null) {
            // 126 chunks times 16 blocks per chunk gives the 2016 in this message.
            source.m_288197_(() -> Component.m_237113_("🔍 Начинаем поиск сундуков в радиусе 2016 блоков..."), false);
        }
        
        // Сначала пробуем поиск в радиусе 126 чанков
        respawnedCount = findAndForceRespawnChestsByType(level, blockType, templateList, chestName, centerPos, source);
        
        // Если не найдено, пробуем более агрессивный поиск
        if (respawnedCount == 0) {
            System.out.println("DayZCase: Первый поиск не дал результатов, пробуем агрессивный поиск...");
            if (source != null) {
                source.m_288197_(() -> Component.m_237113_("⚡ Запускаем агрессивный поиск для больших расстояний..."), false);
            }
            // The aggressive pass runs only when the first pass filled no chest at all. A single
            // match in the first pass skips it, and only the first pass's count is returned.
            respawnedCount = aggressiveChestSearch(level, blockType, templateList, chestName, centerPos, source);
        }
        
        return respawnedCount;
    }
    
    /**
     * Находит и обновляет сундуки по типу блока в радиусе 126 чанков от точки спавна мира
     */
    private int findAndRespawnChestsByType(ServerLevel level, String blockType, List<ChestTemplate> templateList, String chestName) {
        // This is the same gather-then-scan procedure as the six-argument
        // findAndForceRespawnChestsByType. It is always centred on the world spawn, sends no
        // command feedback and logs no skipped chests.
        int respawnedCount = 0;
        int processedChunks = 0;
        long startTime = System.currentTimeMillis();
        
        System.out.println("DayZCase: Начинаем быстрый поиск сундуков типа '" + blockType + "'");
        
        // Получаем доступ к чанкам
        ServerChunkCache chunkManager = level.m_7726_();
        
        // Список загруженных чанков
        java.util.ArrayList<net.minecraft.world.level.chunk.LevelChunk> loadedChunks = new java.util.ArrayList<>();
        
        // Берем чанки с радиусом ±126 чанков от позиции спавна мира
        BlockPos spawnPos = level.m_220360_();
        // Shifting right by 4 divides by 16, rounding toward negative infinity, so block x = -1
        // gives chunk -1 and x = 31 gives chunk 1.
        int spawnChunkX = spawnPos.m_123341_() >> 4;
        int spawnChunkZ = spawnPos.m_123343_() >> 4;
        
        System.out.println("DayZCase: Центр поиска - чанк (" + spawnChunkX + ", " + spawnChunkZ + ") - позиция спавна (" + spawnPos.m_123341_() + ", " + spawnPos.m_123343_() + ")");
        
        // Неограниченное количество чанков для поиска
        int maxChunks = Integer.MAX_VALUE; // Неограниченное значение
        // With both limits at Integer.MAX_VALUE, the loop conditions never end the walk early,
        // because the grid holds at most 253 × 253 = 64009 chunks.
        int loadedCount = 0;
        int forceLoadCount = 0;
        int maxForceLoad = Integer.MAX_VALUE; // Неограниченное значение
        
        // Собираем чанки по радиусу ±126 чанков
        for (int chunkX = spawnChunkX - 126; chunkX <= spawnChunkX + 126 && loadedCount < maxChunks; chunkX++) {
            for (int chunkZ = spawnChunkZ - 126; chunkZ <= spawnChunkZ + 126 && loadedCount < maxChunks; chunkZ++) {
                try {
                    // The first lookup passes false. A null result leads to a second lookup with
                    // true, and each retry counts toward forceLoadCount whether or not it yields a
                    // chunk.
                    net.minecraft.world.level.chunk.LevelChunk chunk = chunkManager.m_62227_(chunkX, chunkZ, false);
                    
                    // Если чанк не загружен и у нас есть лимит на принудительную загрузку, загружаем его принудительно
                    if (chunk == null && forceLoadCount < maxForceLoad) {
                        chunk = chunkManager.m_62227_(chunkX, chunkZ, true);
                        forceLoadCount++;
                    }
                    
                    // Null results and chunks for which m_6430_ returns true are left out of the
                    // list; only listed chunks are scanned below.
                    if (chunk != null && !chunk.m_6430_()) {
                        loadedChunks.add(chunk);
                        loadedCount++;
                    }
                } catch (Exception e) {
                    // A failure on one chunk is logged and the walk continues with the next chunk,
                    // so one bad chunk does not end the search.
                    System.out.println("DayZCase: Ошибка загрузки чанка [" + chunkX + ", " + chunkZ + "]: " + e.getMessage());
                }
            }
        }
        
        System.out.println("DayZCase: Принудительно загружено чанков: " + forceLoadCount + "/" + maxForceLoad);
        System.out.println("DayZCase: Найдено загруженных чанков: " + loadedChunks.size());
        
        // All chunks are gathered before any is scanned, so the list can hold up to 64009 chunk
        // references at once.
        int totalChestsFound = 0;
        int matchingChestsFound = 0;
        
        // Обрабатываем чанки с обновлением
        for (net.minecraft.world.level.chunk.LevelChunk chunk : loadedChunks) {
            processedChunks++;
            
            // Получаем список BlockEntity в чанке
            for (BlockPos pos : chunk.m_5928_()) {
                // Positions come from the chunk, but the block entity is read back through the
                // level; anything that is not a ChestBlockEntity is ignored.
                BlockEntity blockEntity = level.m_7702_(pos);
                if (blockEntity instanceof ChestBlockEntity chest) {
                    totalChestsFound++;
                    
                    // The match compares the string form of the block at this position with the
                    // stored type string. The type given to saveTemplate must have that same
                    // string form, or no chest ever matches.
                    String currentBlockType = level.m_8055_(pos).m_60734_().toString();
                    
                    if (blockType.equals(currentBlockType)) {
                        matchingChestsFound++;
                        
                        // АВТОМАТИЧЕСКИ ОПРЕДЕЛЯЕМ ПОЗИЦИЮ СУНДУКА И ОБНОВЛЯЕМ ЕГО
                        ChestTemplate randomTemplate = templateList.get(new Random().nextInt(templateList.size()));
                        // A new Random per chest picks a uniform index. With three templates,
                        // nextInt(3) yields 0, 1 or 2, so neighbouring chests may receive
                        // different templates.
                        applyTemplate(chest, randomTemplate, chestName, pos, currentBlockType);
                        respawnedCount++;
                        
                        System.out.println("DayZCase: ✓ ОБНОВЛЕН сундук в позиции " + pos + " типа " + currentBlockType);
                    }
                }
            }
            
            // Логируем прогресс каждые 25 чанков
            if (processedChunks % 25 == 0) {
                // Progress is logged after every 25th chunk (25, 50, 75 and so on); a final
                // partial batch gets no progress line but is covered by the totals below.
                System.out.println("DayZCase: Обработано чанков: " + processedChunks + "/" + loadedChunks.size() + 
                    ", найдено сундуков: " + totalChestsFound + ", подходящих: " + matchingChestsFound + 
                    ", обновлено: " + respawnedCount);
                
                // Небольшая пауза
                try {
                    // Each pause is 10 ms, so a full 64009-chunk grid adds 2560 pauses, about 25.6
                    // seconds, on the calling thread.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // On interrupt the flag is restored for callers and the remaining chunks are
                    // skipped, so the returned count covers only the chunks handled so far.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        // The matching and filled counts are equal here, since each matching chest is filled
        // exactly once per run.
        System.out.println("DayZCase: ИТОГО - найдено сундуков: " + totalChestsFound + ", подходящих по типу: " + matchingChestsFound + ", обновлено: " + respawnedCount);
        
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        System.out.println("DayZCase: Поиск завершен за " + duration + "мс. Обработано чанков: " + processedChunks + ", обновлено сундуков: " + respawnedCount);
        
        return respawnedCount;
    }
    
    /**
     * Находит и принудительно обновляет сундуки по типу блока в радиусе 126 чанков от указанной позиции
     */
    private int findAndForceRespawnChestsByType(ServerLevel level, String blockType, List<ChestTemplate> templateList, String chestName, BlockPos centerPos) {
        // Delegates with no command source, so no chat feedback is sent.
        return findAndForceRespawnChestsByType(level, blockType, templateList, chestName, centerPos, null);
    }
    
    /**
     * Находит и принудительно обновляет сундуки по типу блока в радиусе 126 чанков от указанной позиции
     */
    private int findAndForceRespawnChestsByType(ServerLevel level, String blockType, List<ChestTemplate> templateList, String chestName, BlockPos centerPos, CommandSourceStack source) {
        int respawnedCount = 0;
        int processedChunks = 0;
        long startTime = System.currentTimeMillis();
        
        System.out.println("DayZCase: Начинаем ПРИНУДИТЕЛЬНЫЙ поиск и обновление сундуков типа '" + blockType + "'");
        
        // Получаем доступ к чанкам
        ServerChunkCache chunkManager = level.m_7726_();
        
        // Собираем загруженные чанки в указанном радиусе от центральной позиции
        java.util.ArrayList<net.minecraft.world.level.chunk.LevelChunk> loadedChunks = new java.util.ArrayList<>();
        
        // Используем переданную позицию как центр поиска (позиция игрока)
        int centerChunkX = centerPos.m_123341_() >> 4;
        int centerChunkZ = centerPos.m_123343_() >> 4;
        
        System.out.println("DayZCase: ПРИНУДИТЕЛЬНЫЙ поиск - центр чанк (" + centerChunkX + ", " + centerChunkZ + ") - позиция игрока (" + centerPos.m_123341_() + ", " + centerPos.m_123342_() + ", " + centerPos.m_123343_() + ")");
        System.out.println("DayZCase: Поиск в радиусе ±126 чанков (±2016 блоков)");
        System.out.println("DayZCase: Диапазон поиска по X: от " + (centerChunkX - 126) + " до " + (centerChunkX + 126) + " чанков");
        System.out.println("DayZCase: Диапазон поиска по Z: от " + (centerChunkZ - 126) + " до " + (centerChunkZ + 126) + " чанков");
        // Block bounds are the chunk bounds times 16. With centre chunk 0 the X range prints -2016
        // to 2016, and the upper value is the first block of the last chunk, which spans 15 blocks
        // more.
        System.out.println("DayZCase: Диапазон поиска по X в блоках: от " + ((centerChunkX - 126) * 16) + " до " + ((centerChunkX + 126) * 16) + " блоков");
        System.out.println("DayZCase: Диапазон поиска по Z в блоках: от " + ((centerChunkZ - 126) * 16) + " до " + ((centerChunkZ + 126) * 16) + " блоков");
        
        // Проверяем, попадает ли тестовая позиция в диапазон
        BlockPos testPos = new BlockPos(300, -60, 0);
        // Fixed diagnostic position (300, -60, 0): 300 >> 4 = 18 and 0 >> 4 = 0, so it lies in
        // chunk (18, 0).
        int testChunkX = testPos.m_123341_() >> 4;
        int testChunkZ = testPos.m_123343_() >> 4;
        System.out.println("DayZCase: Тестовая позиция (300, -60, 0) - чанк (" + testChunkX + ", " + testChunkZ + ")");
        // The printed distance is the sum of both axis gaps, but the test below checks each axis
        // against 126 separately. For example, a centre chunk of (-100, 100) prints 118 + 100 =
        // 218 yet is reported as inside.
        System.out.println("DayZCase: Расстояние от центра до тестовой позиции: " + (Math.abs(centerChunkX - testChunkX) + Math.abs(centerChunkZ - testChunkZ)) + " чанков");
        if (Math.abs(centerChunkX - testChunkX) <= 126 && Math.abs(centerChunkZ - testChunkZ) <= 126) {
            System.out.println("DayZCase: ✓ Тестовая позиция ВХОДИТ в радиус поиска!");
        } else {
            System.out.println("DayZCase: ✗ Тестовая позиция НЕ ВХОДИТ в радиус поиска!");
        }
        
        // Неограниченное количество чанков для загрузки
        int maxChunks = Integer.MAX_VALUE; // Неограниченное значение
        int loadedCount = 0;
        int forceLoadCount = 0;
        int maxForceLoad = Integer.MAX_VALUE; // Неограниченное значение
        
        // Собираем чанки по радиусу ±126 чанков от центральной точки
        System.out.println("DayZCase: Начинаем загрузку чанков от " + (centerChunkX - 126) + " до " + (centerChunkX + 126) + " по X");
        System.out.println("DayZCase: Начинаем загрузку чанков от " + (centerChunkZ - 126) + " до " + (centerChunkZ + 126) + " по Z");
        
        for (int chunkX = centerChunkX - 126; chunkX <= centerChunkX + 126 && loadedCount < maxChunks; chunkX++) {
            for (int chunkZ = centerChunkZ - 126; chunkZ <= centerChunkZ + 126 && loadedCount < maxChunks; chunkZ++) {
                try {
                    // Same two-step lookup as the spawn-centred scan: false first, then true when
                    // the result is null.
                    net.minecraft.world.level.chunk.LevelChunk chunk = chunkManager.m_62227_(chunkX, chunkZ, false);
                    
                    // Если чанк не загружен и у нас есть лимит на принудительную загрузку, загружаем его принудительно
                    if (chunk == null && forceLoadCount < maxForceLoad) {
                        chunk = chunkManager.m_62227_(chunkX, chunkZ, true);
                        forceLoadCount++;
                    }
                    
                    if (chunk != null && !chunk.m_6430_()) {
                        loadedChunks.add(chunk);
                        loadedCount++;
                    }
                } catch (Exception e) {
                    System.out.println("DayZCase: Ошибка загрузки чанка [" + chunkX + ", " + chunkZ + "]: " + e.getMessage());
                }
            }
        }
        
        System.out.println("DayZCase: Принудительно загружено чанков: " + forceLoadCount + "/" + maxForceLoad);
        System.out.println("DayZCase: Найдено загруженных чанков: " + loadedChunks.size());
        // loadedCount counts only listed chunks, so it can fall below 64009 when lookups return
        // null, throw, or return chunks that m_6430_ rejects.
        System.out.println("DayZCase: Обработано чанков: " + loadedCount + " из " + ((2*126+1) * (2*126+1)));
        
        // Проверяем, загрузились ли все чанки
        if (forceLoadCount >= maxForceLoad) {
            System.out.println("DayZCase: ⚠️ ДОСТИГНУТ ЛИМИТ ПРИНУДИТЕЛЬНОЙ ЗАГРУЗКИ! Поиск может быть неполным.");
        }
        if (loadedCount >= maxChunks) {
            System.out.println("DayZCase: ⚠️ ДОСТИГНУТ ЛИМИТ ЗАГРУЗКИ ЧАНКОВ! Поиск может быть неполным.");
        }
        
        // Проверяем, что мы загрузили все чанки в указанном радиусе
        int expectedChunks = (2*126+1) * (2*126+1); // 253^2 = 64009
        System.out.println("DayZCase: Ожидалось чанков: " + expectedChunks + ", обработано: " + loadedCount);
        // expectedChunks is the grid size for any centre, so a shortfall here comes from the
        // per-chunk filtering above, not from the range.
        if (loadedCount < expectedChunks) {
            System.out.println("DayZCase: ⚠️ НЕ ВСЕ ЧАНКИ БЫЛИ ОБРАБОТАНЫ! Поиск может быть неполным.");
        }
        
        int totalChestsFound = 0;
        int matchingChestsFound = 0;
        
        // Обрабатываем чанки с принудительным обновлением
        for (net.minecraft.world.level.chunk.LevelChunk chunk : loadedChunks) {
            processedChunks++;
            
            // Получаем список BlockEntity в чанке
            for (BlockPos pos : chunk.m_5928_()) {
                BlockEntity blockEntity = level.m_7702_(pos);
                if (blockEntity instanceof ChestBlockEntity chest) {
                    totalChestsFound++;
                    
                    String currentBlockType = level.m_8055_(pos).m_60734_().toString();
                    // Every chest in range is logged here, matching or not, so a large area
                    // produces one console line per chest plus one more for each skip below.
                    System.out.println("DayZCase: Найден сундук в позиции " + pos + " типа " + currentBlockType + " (ожидаем " + blockType + ")");
                    
                    // Проверяем, попадает ли найденный сундук в тестовую позицию
                    if (pos.m_123341_() == 300 && pos.m_123342_() == -60 && pos.m_123343_() == 0) {
                        // Exact block coordinates are compared, so only a chest at (300, -60, 0)
                        // in the searched level triggers these extra lines.
                        System.out.println("DayZCase: 🎯 НАЙДЕН ТЕСТОВЫЙ СУНДУК в позиции (300, -60, 0)!");
                        System.out.println("DayZCase: Тип блока: " + currentBlockType);
                        System.out.println("DayZCase: Ожидаемый тип: " + blockType);
                        System.out.println("DayZCase: Совпадает: " + blockType.equals(currentBlockType));
                    }
                    
                    if (blockType.equals(currentBlockType)) {
                        matchingChestsFound++;
                        
                        // АВТОМАТИЧЕСКИ ОПРЕДЕЛЯЕМ ПОЗИЦИЮ СУНДУКА И ПРИНУДИТЕЛЬНО ОБНОВЛЯЕМ ЕГО
                        ChestTemplate randomTemplate = templateList.get(new Random().nextInt(templateList.size()));
                        // Filling also registers the chest with ChestStateManager, because name,
                        // position and type are all passed non-null.
                        applyTemplate(chest, randomTemplate, chestName, pos, currentBlockType);
                        respawnedCount++;
                        
                        System.out.println("DayZCase: ✓ ПРИНУДИТЕЛЬНО ОБНОВЛЕН сундук в позиции " + pos + " типа " + currentBlockType);
                        
                        // Отправляем сообщение игроку об обновлении
                        if (source != null) {
                            // Each filled chest sends its own feedback line, so N matches produce
                            // N messages to the command source.
                            source.m_288197_(() -> Component.m_237113_("✓ Обновлен сундук в позиции " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                        }
                    } else {
                        System.out.println("DayZCase: ✗ Пропущен сундук в позиции " + pos + " - тип не совпадает (" + currentBlockType + " != " + blockType + ")");
                    }
                }
            }
            
            // Логируем прогресс каждые 25 чанков
            if (processedChunks % 25 == 0) {
                System.out.println("DayZCase: Обработано чанков: " + processedChunks + "/" + loadedChunks.size() + 
                    ", найдено сундуков: " + totalChestsFound + ", подходящих: " + matchingChestsFound + 
                    ", ПРИНУДИТЕЛЬНО обновлено: " + respawnedCount);
                
                // Небольшая пауза
                try {
                    // Same 10 ms pause and interrupt handling as in the spawn-centred scan, with
                    // the same effect on the returned count.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        System.out.println("DayZCase: ИТОГО - найдено сундуков: " + totalChestsFound + ", подходящих по типу: " + matchingChestsFound + ", ПРИНУДИТЕЛЬНО обновлено: " + respawnedCount);
        
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        System.out.println("DayZCase: ПРИНУДИТЕЛЬНЫЙ поиск завершен за " + duration + "мс. Обработано чанков: " + processedChunks + ", ПРИНУДИТЕЛЬНО обновлено сундуков: " + respawnedCount);
        
        // The result counts chests filled in this pass only; respawnChests uses 0 here as its
        // trigger for the aggressive pass.
        return respawnedCount;
    }
    
    /**
     * Применяет шаблон к сундуку
     */
    private void applyTemplate(ChestBlockEntity chest, ChestTemplate template) {
        // Passes null name, position and type, so the chest is not registered with
        // ChestStateManager after filling.
        applyTemplate(chest, template, null, null, null);
    }
    
    /**
     * Применяет шаблон к сундуку и отмечает его, если известны имя, позиция и тип
     */
    private void applyTemplate(ChestBlockEntity chest, ChestTemplate template, String chestName, BlockPos pos, String blockType) {
        // Удерживаем чанк загруженным перед модификацией
        if (chest.m_58904_() instanceof ServerLevel serverLevel) {
            // The ticket is keyed by the chest's own chunk, and only a chest whose level is a
            // ServerLevel gets one. The release below uses the same type, position, level 1 and
            // key, so the two calls pair up.
            int chunkX = pos.m_123341_() >> 4;
            int chunkZ = pos.m_123343_() >> 4;
            serverLevel.m_7726_().m_8387_(net.minecraft.server.level.TicketType.f_9444_, 
                new ChunkPos(chunkX, chunkZ), 1, new ChunkPos(chunkX, chunkZ));
        }
        
        // Очищаем сундук
        for (int i = 0; i < chest.m_6643_(); i++) {
            // Every slot is set to ItemStack.f_41583_ first, so slots the template does not
            // mention end up empty instead of keeping old contents.
            chest.m_6836_(i, ItemStack.f_41583_);
        }
        
        // Заполняем предметами из шаблона
        for (Map.Entry<Integer, ItemStack> entry : template.getItems().entrySet()) {
            int slot = entry.getKey();
            // Copying keeps each chest's stacks apart from the template's, so later changes to a
            // chest's items do not alter the template used for other chests.
            ItemStack item = entry.getValue().m_41777_(); // Создаем копию
            // Template slots beyond the chest's size are dropped; for example, a slot 30 entry is
            // skipped in a 27-slot chest.
            if (slot < chest.m_6643_()) {
                chest.m_6836_(slot, item);
            }
        }
        
        // Отмечаем сундук как обновленный при применении шаблона
        if (chestName != null && pos != null && blockType != null) {
            // Marking happens while the chunk is still held, before the ticket is released below.
            markChestAsRespawned(chestName, chest.m_58904_(), pos, blockType, template);
        }
        
        // Отпускаем чанк после модификации
        if (chest.m_58904_() instanceof ServerLevel serverLevel) {
            int chunkX = pos.m_123341_() >> 4;
            int chunkZ = pos.m_123343_() >> 4;
            serverLevel.m_7726_().m_8438_(net.minecraft.server.level.TicketType.f_9444_, 
                new ChunkPos(chunkX, chunkZ), 1, new ChunkPos(chunkX, chunkZ));
        }
    }
    
    /**
     * Загружает данные из файлов
     */
    private void loadData() {
        // Templates are loaded first, then type names. Both maps are filled in place, so they must
        // exist before the constructor calls this, which their field initialisers ensure.
        dataManager.loadTemplates(templates);
        dataManager.loadChestTypeNames(chestTypeNames);
    }
    
    /**
     * Сохраняет все данные в файлы
     */
    public void saveAllData() {
        // Больше не сохраняем позиции сундуков, только шаблоны и типы
        dataManager.saveAllData(templates, chestTypeNames);
    }
    
    /**
     * Получает количество зарегистрированных сундуков для имени
     */
    public int getChestCount(String chestName) {
        // Инфу о сундуке берем из chestTypeNames
        int count = 0;
        // This counts block types bound to the name, not chests in the world. If two block types
        // both map to the name the result is 2, and a name bound to no type gives 0.
        for (String name : chestTypeNames.values()) {
            if (chestName.equals(name)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Получает количество сохраненных шаблонов для имени
     */
    public int getTemplateCount(String chestName) {
        Map<Integer, ChestTemplate> chestTemplates = templates.get(chestName);
        // Unknown names are handled without error: a name never saved returns 0.
        return chestTemplates != null ? chestTemplates.size() : 0;
    }
    
    /**
     * Получает все типы блоков с именами сундуков
     */
    public Map<String, String> getChestTypeNames() {
        // Returns the field itself, not a copy, so a caller's changes alter the map used by
        // refills and written by saveAllData.
        return chestTypeNames;
    }
    
    /**
     * Отмечает сундук как "рандомизирован" (передает в ChestStateManager)
     */
    public void markChestAsRespawned(String chestName, Level level, BlockPos pos, String blockType, ChestTemplate template) {
        // Delegates to the ChestStateManager singleton with the template that was actually
        // applied.
        ChestStateManager.getInstance().markChestAsRespawned(chestName, level, pos, blockType, template);
    }
    
    private int aggressiveChestSearch(ServerLevel level, String blockType, List<ChestTemplate> templateList, String chestName, BlockPos centerPos) {
        // Delegates without a command source, so only console logs report progress.
        return aggressiveChestSearch(level, blockType, templateList, chestName, centerPos, null);
    }
    
    /**
     * Агрессивный поиск сундуков в радиусе 126 чанков с принудительной загрузкой каждого чанка
     */
    private int aggressiveChestSearch(ServerLevel level, String blockType, List<ChestTemplate> templateList, String chestName, BlockPos centerPos, CommandSourceStack source) {
        int respawnedCount = 0;
        long startTime = System.currentTimeMillis();
        
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск сундуков типа '" + blockType + "' в радиусе 2000 блоков");
        
        // Радиус поиска: 126 чанков в каждую сторону
        int centerChunkX = centerPos.m_123341_() >> 4;
        int centerChunkZ = centerPos.m_123343_() >> 4;
        // Same 126-chunk radius as the first pass, so both passes cover the identical 253 × 253
        // grid; they differ only in how each chunk is loaded and held.
        int radiusChunks = 126;
        
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - центр чанк (" + centerChunkX + ", " + centerChunkZ + ") - позиция игрока (" + centerPos.m_123341_() + ", " + centerPos.m_123342_() + ", " + centerPos.m_123343_() + ")");
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - диапазон по X: от " + (centerChunkX - radiusChunks) + " до " + (centerChunkX + radiusChunks) + " чанков");
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - диапазон по Z: от " + (centerChunkZ - radiusChunks) + " до " + (centerChunkZ + radiusChunks) + " чанков");
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - диапазон по X в блоках: от " + ((centerChunkX - radiusChunks) * 16) + " до " + ((centerChunkX + radiusChunks) * 16) + " блоков");
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - диапазон по Z в блоках: от " + ((centerChunkZ - radiusChunks) * 16) + " до " + ((centerChunkZ + radiusChunks) * 16) + " блоков");
        
        // ПРИНУДИТЕЛЬНО загружаем чанки в радиусе один раз
        for (int chunkX = centerChunkX - radiusChunks; chunkX <= centerChunkX + radiusChunks; chunkX++) {
            for (int chunkZ = centerChunkZ - radiusChunks; chunkZ <= centerChunkZ + radiusChunks; chunkZ++) {
                try {
                    // Принудительно загружаем каждый чанк
                    ServerChunkCache chunkManager = level.m_7726_();
                    // Unlike the first pass, the lookup always passes true, and each chunk is
                    // scanned right after loading, so no chunk list builds up.
                    net.minecraft.world.level.chunk.LevelChunk chunk = chunkManager.m_62227_(chunkX, chunkZ, true);
                    
                    // A ticket is added before the scan and removed after it for this chunk.
                    // applyTemplate adds and removes its own ticket for the same chunk on top of
                    // this one.
                    if (chunk != null && !chunk.m_6430_()) {
                        // Принудительно удерживаем чанк загруженным
                        level.m_7726_().m_8387_(net.minecraft.server.level.TicketType.f_9444_, 
                            new ChunkPos(chunkX, chunkZ), 1, new ChunkPos(chunkX, chunkZ));
                        
                        // Ищем сундуки в каждом чанке
                        for (BlockPos pos : chunk.m_5928_()) {
                            BlockEntity blockEntity = level.m_7702_(pos);
                            if (blockEntity instanceof ChestBlockEntity chest) {
                                String currentBlockType = level.m_8055_(pos).m_60734_().toString();
                                // Uses the same string comparison of block types as the first
                                // pass, so the same type-string rule applies.
                                if (blockType.equals(currentBlockType)) {
                                    // Обновляем сундук случайным шаблоном выбранного сундука
                                    ChestTemplate randomTemplate = templateList.get(new java.util.Random().nextInt(templateList.size()));
                                    applyTemplate(chest, randomTemplate, chestName, pos, currentBlockType);
                                    respawnedCount++;
                                    System.out.println("DayZCase: ✓ АГРЕССИВНО ОБНОВЛЕН сундук в позиции " + pos + " типа " + currentBlockType);
                                    
                                    // Отправляем сообщение игроку об обновлении
                                    if (source != null) {
                                        source.m_288197_(() -> Component.m_237113_("✓ Агрессивно обновлен сундук в позиции " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                                    }
                                }
                            }
                        }
                        
                        // Отпускаем чанк после поиска
                        level.m_7726_().m_8438_(net.minecraft.server.level.TicketType.f_9444_, 
                            new ChunkPos(chunkX, chunkZ), 1, new ChunkPos(chunkX, chunkZ));
                    }
                } catch (Exception e) {
                    // An exception anywhere in a chunk's handling, including during a fill, is
                    // logged, and the walk moves on to the next chunk.
                    System.out.println("DayZCase: Ошибка агрессивной загрузки чанка [" + chunkX + ", " + chunkZ + "]: " + e.getMessage());
                }
            }
        }
        
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск завершен за " + duration + "мс. Обновлено сундуков: " + respawnedCount);
        // This figure is computed from the radius (253 × 253 = 64009), not counted during the
        // walk.
        System.out.println("DayZCase: АГРЕССИВНЫЙ поиск - обработано чанков: " + ((2*radiusChunks+1) * (2*radiusChunks+1)));
        
        // Zero here means neither pass found a matching chest, and respawnChests returns this
        // value as the final result.
        return respawnedCount;
    }
}
