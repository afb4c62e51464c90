/*
 * Persists chest loot templates and chest-type display names as two NBT files in one data
 * directory, copying them into or out of maps the caller owns. Every public method catches
 * IOException itself and only prints a message, so callers never learn that a load or save failed.
 * saveTemplate and saveChestTypeName re-read the whole file, change one entry and rewrite the
 * whole file. saveAllData writes the caller's maps exactly as given. Loading merges file contents
 * into the map passed in instead of returning a new map.
 */
package com.ellaria.ellaria.data;

import com.ellaria.ellaria.chest.ChestTemplate;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

public class ChestDataManager {
    /**
     * A relative path, so the directory resolves against the process working directory.
     */
    private static final String DATA_DIR = "dayzcase_data";
    private static final String TEMPLATES_FILE = "templates.dat";
    private static final String CHEST_TYPE_NAMES_FILE = "chest_type_names.dat";
    
    private final File dataDirectory;
    private final File templatesFile;
    private final File chestTypeNamesFile;
    
    public ChestDataManager() {
        this.dataDirectory = new File(DATA_DIR);
        this.templatesFile = new File(dataDirectory, TEMPLATES_FILE);
        this.chestTypeNamesFile = new File(dataDirectory, CHEST_TYPE_NAMES_FILE);
        
        // Creating the directory up front gives the later writes an existing parent folder; if the
        // directory already exists, nothing happens.
        if (!dataDirectory.exists()) {
            dataDirectory.mkdirs();
        }
    }
    
    /**
     * Replaces any template already stored under the same chest name and number, and keeps all
     * other chests and numbers because the full file is loaded first. If that load throws, nothing
     * is written.
     */
    public void saveTemplate(String chestName, int templateNumber, ChestTemplate template) {
        try {
            Map<String, Map<Integer, ChestTemplate>> allTemplates = loadAllTemplates();
            
            allTemplates.computeIfAbsent(chestName, k -> new HashMap<>())
                    .put(templateNumber, template);
            
            saveAllTemplates(allTemplates);
        } catch (IOException e) {
            System.err.println("Ошибка сохранения шаблона: " + e.getMessage());
        }
    }
    
    public void saveChestTypeName(String blockType, String name) {
        try {
            Map<String, String> chestTypeNames = loadAllChestTypeNames();
            chestTypeNames.put(blockType, name);
            saveAllChestTypeNames(chestTypeNames);
        } catch (IOException e) {
            System.err.println("Ошибка сохранения типа сундука: " + e.getMessage());
        }
    }
    
    /**
     * Merges by chest name. An entry from the file replaces the caller's whole inner map for that
     * chest: if the caller holds chest "a" with numbers 1 and 2 and the file holds "a" with only
     * 3, then "a" ends up with only 3.
     */
    public void loadTemplates(Map<String, Map<Integer, ChestTemplate>> templates) {
        try {
            Map<String, Map<Integer, ChestTemplate>> allTemplates = loadAllTemplates();
            templates.putAll(allTemplates);
        } catch (IOException e) {
            System.err.println("Ошибка загрузки шаблонов: " + e.getMessage());
        }
    }
    
    public void loadChestTypeNames(Map<String, String> chestTypeNames) {
        try {
            Map<String, String> allChestTypeNames = loadAllChestTypeNames();
            chestTypeNames.putAll(allChestTypeNames);
        } catch (IOException e) {
            System.err.println("Ошибка загрузки типов сундуков: " + e.getMessage());
        }
    }
    
    /**
     * Templates are written first; if that throws, the type-name file is not written at all.
     */
    public void saveAllData(Map<String, Map<Integer, ChestTemplate>> templates, 
                           Map<String, String> chestTypeNames) {
        try {
            saveAllTemplates(templates);
            saveAllChestTypeNames(chestTypeNames);
        } catch (IOException e) {
            System.err.println("Ошибка сохранения всех данных: " + e.getMessage());
        }
    }
    
    /**
     * Builds one root compound keyed by chest name. Each value is a list of compounds holding the
     * template number under "number" and the template's own NBT under "template". A chest with an
     * empty inner map becomes an empty list.
     */
    private void saveAllTemplates(Map<String, Map<Integer, ChestTemplate>> templates) throws IOException {
        CompoundTag rootTag = new CompoundTag();
        
        for (Map.Entry<String, Map<Integer, ChestTemplate>> entry : templates.entrySet()) {
            String chestName = entry.getKey();
            Map<Integer, ChestTemplate> chestTemplates = entry.getValue();
            
            ListTag chestTemplatesList = new ListTag();
            for (Map.Entry<Integer, ChestTemplate> templateEntry : chestTemplates.entrySet()) {
                CompoundTag templateTag = new CompoundTag();
                templateTag.m_128405_("number", templateEntry.getKey());
                templateTag.m_128365_("template", templateEntry.getValue().toNBT());
                chestTemplatesList.add(templateTag);
            }
            
            rootTag.m_128365_(chestName, chestTemplatesList);
        }
        
        // Nothing reaches disk until the whole tree is built, so an exception from toNBT leaves
        // the existing file as it was.
        NbtIo.m_128944_(rootTag, templatesFile);
    }
    
    private Map<String, Map<Integer, ChestTemplate>> loadAllTemplates() throws IOException {
        Map<String, Map<Integer, ChestTemplate>> templates = new HashMap<>();
        
        // With no file yet, the method returns an empty map, which callers see as having no saved
        // templates.
        if (!templatesFile.exists()) {
            return templates;
        }
        
        CompoundTag rootTag = NbtIo.m_128937_(templatesFile);
        
        for (String chestName : rootTag.m_128431_()) {
            // Reads each chest's entry back as the list of compounds that saveAllTemplates wrote.
            ListTag chestTemplatesList = rootTag.m_128437_(chestName, 10);
            Map<Integer, ChestTemplate> chestTemplates = new HashMap<>();
            
            for (int i = 0; i < chestTemplatesList.size(); i++) {
                CompoundTag templateTag = chestTemplatesList.m_128728_(i);
                int number = templateTag.m_128451_("number");
                ChestTemplate template = ChestTemplate.fromNBT(templateTag.m_128469_("template"));
                // If a list holds the same number twice, the later entry wins in the HashMap.
                chestTemplates.put(number, template);
            }
            
            templates.put(chestName, chestTemplates);
        }
        
        return templates;
    }
    
    /**
     * Uses a flat layout: each block type is a key on the root compound, with its name stored as a
     * string value.
     */
    private void saveAllChestTypeNames(Map<String, String> chestTypeNames) throws IOException {
        CompoundTag rootTag = new CompoundTag();
        
        for (Map.Entry<String, String> entry : chestTypeNames.entrySet()) {
            rootTag.m_128359_(entry.getKey(), entry.getValue());
        }
        
        NbtIo.m_128944_(rootTag, chestTypeNamesFile);
    }
    
    private Map<String, String> loadAllChestTypeNames() throws IOException {
        Map<String, String> chestTypeNames = new HashMap<>();
        
        // A missing file gives an empty map, just as for templates.
        if (!chestTypeNamesFile.exists()) {
            return chestTypeNames;
        }
        
        CompoundTag rootTag = NbtIo.m_128937_(chestTypeNamesFile);
        
        for (String blockType : rootTag.m_128431_()) {
            String name = rootTag.m_128461_(blockType);
            chestTypeNames.put(blockType, name);
        }
        
        return chestTypeNames;
    }
}
