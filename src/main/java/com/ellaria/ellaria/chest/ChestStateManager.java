/*
 * Keeps one in-memory map of chest states keyed by position and dimension, mirrors it to a file
 * after each change, and restores chests from their templates once the respawn delay has passed
 * since their last modification. markChestAsRespawned registers a chest and markChestAsModified
 * restarts its timer. processRespawnTimers, called once per ServerLevel, refills due chests in
 * that dimension and drops states whose chest is gone. The respawn delay is kept in a separate
 * settings file, and both files are read once when the singleton is first built.
 */
package com.ellaria.ellaria.chest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Менеджер состояний сундуков DayZ системы
 * 
 * - Состояния хранятся по координатам и измерению сундука и сохраняются в chest_states.dat
 * - После истечения времени с последнего изменения сундук возрождается по шаблону
 * - При перезапуске сервера состояния и настройки загружаются из файлов
 * - Участки загружаются для обработки таймеров
 */
public class ChestStateManager {
    /**
     * Created lazily by getInstance on first use, so both files are read at that moment rather
     * than at mod load.
     */
    private static ChestStateManager instance;
    /**
     * Keys have the form "x,y,z,dimension". A ConcurrentHashMap lets processRespawnTimers iterate
     * while entries are read or replaced without a ConcurrentModificationException.
     */
    private final Map<String, ChestState> chestStates;
    /**
     * A relative path, so java.io.File resolves it against the server process's working directory.
     */
    private final File stateFile;
    
    // Время до возрождения сундука по умолчанию (1 минута) в миллисекундах
    private long respawnTimeMs = 60000L;
    
    /**
     * Settings are loaded before states, so respawnTimeMs is already final by the time any state
     * is checked.
     */
    private ChestStateManager() {
        this.chestStates = new ConcurrentHashMap<>();
        this.stateFile = new File("dayzcase_data/chest_states.dat");
        loadSettings();
        loadStates();
    }
    
    public static ChestStateManager getInstance() {
        if (instance == null) {
            instance = new ChestStateManager();
        }
        return instance;
    }
    
    /**
     * Replaces any state already stored at this position and resets both timestamps to now, so the
     * respawn delay starts over. The file is rewritten on every call.
     */
    public void markChestAsRespawned(String chestName, Level level, BlockPos pos, String blockType, ChestTemplate template) {
        // The key is "x,y,z,dimension", for example (10, 64, -3) in the overworld becomes
        // "10,64,-3,minecraft:overworld". processRespawnTimers splits it on commas, so the order
        // must stay the same.
        String key = pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + "," + level.m_46472_().m_135782_();
        ChestState state = new ChestState(chestName, blockType, template, System.currentTimeMillis());
        chestStates.put(key, state);
        saveStates();
    }
    
    /**
     * Only moves the timer forward when the stored state belongs to the same chest name. Unknown
     * positions and name mismatches are ignored without saving.
     */
    public void markChestAsModified(String chestName, Level level, BlockPos pos) {
        String key = pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + "," + level.m_46472_().m_135782_();
        ChestState state = chestStates.get(key);
        
        if (state != null && state.getChestName().equals(chestName)) {
            state.setLastModified(System.currentTimeMillis());
            // Сохраняем сразу при изменении
            saveStates();
            System.out.println("DayZCase: Сундук отмечен как измененный и сохранен в файл: " + chestName + " в позиции " + pos);
        }
    }
    
    /**
     * Returns false for positions with no state or a different name. Otherwise it compares elapsed
     * time with the delay: with lastModified at 1000 and now at 61000, 60000 >= the default 60000,
     * so it returns true.
     */
    public boolean shouldRespawn(String chestName, Level level, BlockPos pos) {
        String key = pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + "," + level.m_46472_().m_135782_();
        ChestState state = chestStates.get(key);
        
        if (state == null || !state.getChestName().equals(chestName)) {
            return false;
        }
        
        long timeSinceModified = System.currentTimeMillis() - state.getLastModified();
        return timeSinceModified >= respawnTimeMs;
    }
    
    public ChestState getChestState(String chestName, Level level, BlockPos pos) {
        String key = pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + "," + level.m_46472_().m_135782_();
        return chestStates.get(key);
    }
    
    /**
     * Walks every stored state but acts only on those in this level's dimension that shouldRespawn
     * reports as due. Each one is either refilled from its template or queued for removal when no
     * chest entity stands at its position.
     */
    public void processRespawnTimers(ServerLevel level) {
        List<String> toRemove = new ArrayList<>();
        
        for (Map.Entry<String, ChestState> entry : chestStates.entrySet()) {
            // The split relies on the key order built in markChestAsRespawned. The dimension id
            // contains no commas, so it always ends up whole in coords[3].
            String[] coords = entry.getKey().split(",");
            int x = Integer.parseInt(coords[0]);
            int y = Integer.parseInt(coords[1]);
            int z = Integer.parseInt(coords[2]);
            
            // States of other dimensions wait for their own level's pass.
            if (!coords[3].equals(level.m_46472_().m_135782_().toString())) {
                continue;
            }
            
            BlockPos pos = new BlockPos(x, y, z);
            ChestState state = entry.getValue();
            
            // The name passed here is the stored state's own, so the name check inside
            // shouldRespawn always matches and only the elapsed time decides.
            if (shouldRespawn(state.getChestName(), level, pos)) {
                // An arithmetic shift by 4 gives the chunk coordinate, rounding toward negative
                // infinity. For example, x = 37 gives chunk 2 and x = -3 gives chunk -1.
                int chunkX = pos.m_123341_() >> 4;
                int chunkZ = pos.m_123343_() >> 4;
                
                // Загружаем чанк
                level.m_7726_().m_8387_(
                    TicketType.f_9444_, 
                    new ChunkPos(chunkX, chunkZ), 
                    1, 
                    new ChunkPos(chunkX, chunkZ)
                );
                
                // If the block entity there is not a chest, for example because the block was
                // broken, the state is dropped rather than retried.
                if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
                    // Очищаем сундук
                    for (int i = 0; i < chest.m_6643_(); i++) {
                        chest.m_6836_(i, ItemStack.f_41583_);
                    }
                    
                    // Восстанавливаем из шаблона
                    for (Map.Entry<Integer, ItemStack> itemEntry : state.getTemplate().getItems().entrySet()) {
                        int slot = itemEntry.getKey();
                        ItemStack item = itemEntry.getValue().m_41777_();
                        // Template slots past this chest's size are skipped. A template taken from
                        // a larger chest therefore fills only the slots that exist.
                        if (slot < chest.m_6643_()) {
                            chest.m_6836_(slot, item);
                        }
                    }
                    
                    // Обновляем время возрождения
                    state.setLastRespawned(System.currentTimeMillis());
                    state.setLastModified(System.currentTimeMillis());
                    
                    System.out.println("DayZCase: Автоматически восстановлен сундук в позиции " + pos + " для '" + state.getChestName() + "'");
                } else {
                    // Удаляем состояние если сундук больше не существует
                    toRemove.add(entry.getKey());
                }
                
                // Отпускаем чанк
                level.m_7726_().m_8438_(
                    TicketType.f_9444_, 
                    new ChunkPos(chunkX, chunkZ), 
                    1, 
                    new ChunkPos(chunkX, chunkZ)
                );
            }
        }
        
        // Удаляем состояния отсутствующих сундуков
        for (String key : toRemove) {
            // Removal happens after the loop so that no entry is removed from the map while the
            // loop is still walking through it.
            chestStates.remove(key);
        }
        
        // The file is rewritten here only when states were removed. Timestamp updates from refills
        // stay in memory until another call saves.
        if (!toRemove.isEmpty()) {
            saveStates();
        }
    }
    
    /**
     * Serialises the whole map into one root tag, using each key as a tag name, and overwrites the
     * file. I/O errors are logged to stderr and not rethrown.
     */
    private void saveStates() {
        try {
            CompoundTag rootTag = new CompoundTag();
            
            for (Map.Entry<String, ChestState> entry : chestStates.entrySet()) {
                rootTag.m_128365_(entry.getKey(), entry.getValue().toNBT());
            }
            
            // Создаем папку если её нет
            if (!stateFile.getParentFile().exists()) {
                stateFile.getParentFile().mkdirs();
            }
            
            NbtIo.m_128944_(rootTag, stateFile);
        } catch (IOException e) {
            System.err.println("Ошибка сохранения состояний сундуков: " + e.getMessage());
        }
    }
    
    /**
     * A missing file leaves the map empty. A read error is logged, and any states already put into
     * the map before the error are kept.
     */
    private void loadStates() {
        try {
            if (!stateFile.exists()) {
                return;
            }
            
            CompoundTag rootTag = NbtIo.m_128937_(stateFile);
            
            // The saved keys are reused as map keys, so they must keep the x,y,z,dimension format.
            // Keys saved before the dimension was part of them are the overworld's.
            for (String key : rootTag.m_128431_()) {
                ChestState state = ChestState.fromNBT(rootTag.m_128469_(key));
                // A key with three parts, such as "10,64,-3", is stored as
                // "10,64,-3,minecraft:overworld".
                chestStates.put(key.split(",").length == 3 ? key + ",minecraft:overworld" : key, state);
            }
        } catch (IOException e) {
            System.err.println("Ошибка загрузки состояний сундуков: " + e.getMessage());
        }
    }
    
    /**
     * Also overwrites the file with an empty root tag, so the cleared states do not come back
     * after a restart.
     */
    public void clearAllStates() {
        chestStates.clear();
        saveStates();
    }
    
    public int getActiveChestCount() {
        return chestStates.size();
    }
    
    /**
     * Устанавливает время возрождения сундуков в минутах
     * @param minutes количество минут до возрождения
     */
    public void setRespawnTime(int minutes) {
        // The value is widened to long before multiplying, so large minute counts cannot overflow
        // int. For example, 5 minutes becomes 300000 ms.
        this.respawnTimeMs = (long) minutes * 60L * 1000L;
        System.out.println("DayZCase: Время респавна установлено на " + minutes + " минут (" + respawnTimeMs + " мс)");
        saveSettings();
    }
    
    /**
     * Возвращает текущее время респавна в миллисекундах
     */
    public long getRespawnTimeMs() {
        return respawnTimeMs;
    }
    
    /**
     * Возвращает текущее время респавна в минутах
     */
    public int getRespawnTimeMinutes() {
        // Integer division truncates, so 90000 ms reports 1 minute.
        return (int) (respawnTimeMs / 60000L);
    }
    
    /**
     * Writes both the millisecond and the minute values, but loadSettings reads back only
     * respawnTimeMs.
     */
    private void saveSettings() {
        try {
            // Сохраняем настройки в отдельный файл
            CompoundTag settingsTag = new CompoundTag();
            settingsTag.m_128356_("respawnTimeMs", respawnTimeMs);
            settingsTag.m_128405_("respawnTimeMinutes", getRespawnTimeMinutes());
            
            File settingsFile = new File("dayzcase_data/settings.dat");
            settingsFile.getParentFile().mkdirs();
            
            NbtIo.m_128944_(settingsTag, settingsFile);
            System.out.println("DayZCase: Настройки сохранены в файл");
        } catch (IOException e) {
            System.err.println("DayZCase: Ошибка сохранения настроек: " + e.getMessage());
        }
    }
    
    /**
     * Without a settings file, respawnTimeMs keeps its 60000 ms default. An I/O error is logged
     * and also leaves the current value unchanged.
     */
    private void loadSettings() {
        try {
            File settingsFile = new File("dayzcase_data/settings.dat");
            if (settingsFile.exists()) {
                CompoundTag settingsTag = NbtIo.m_128937_(settingsFile);
                respawnTimeMs = settingsTag.m_128454_("respawnTimeMs");
                System.out.println("DayZCase: Настройки загружены из файла - время респавна: " + getRespawnTimeMinutes() + " минут");
            } else {
                System.out.println("DayZCase: Файл настроек не найден, используются настройки по умолчанию");
            }
        } catch (IOException e) {
            System.err.println("DayZCase: Ошибка загрузки настроек: " + e.getMessage());
        }
    }
}
