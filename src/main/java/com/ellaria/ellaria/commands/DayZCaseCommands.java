/*
 * Brigadier command handlers for a chest template and respawn feature. Each static method reads
 * its named arguments from the context, usually requires the source to be a ServerPlayer,
 * delegates to the ChestManager or ChestStateManager singletons, and reports back through the
 * source. It returns 1 for success and 0 for a rejected call. The handlers share ChestManager's
 * map from block type strings to chest names. setChestTemplate derives that string as the block's
 * toString and passes it to saveTemplate. startRespawn, markChestModified and debugChestSearch
 * later resolve names against this map, so they find nothing until a matching template has been
 * saved.
 */
package com.ellaria.ellaria.commands;

import com.ellaria.ellaria.chest.ChestManager;
import com.ellaria.ellaria.chest.ChestStateManager;
import com.ellaria.ellaria.chest.ChestTemplate;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class DayZCaseCommands {

    // Команда для установки шаблона сундука
    public static int setChestTemplate(CommandContext<CommandSourceStack> context) {
        // These argument names must match the names used where the command tree is registered, or
        // the lookup fails at run time.
        String chestName = StringArgumentType.getString(context, "chestName");
        int templateNumber = IntegerArgumentType.getInteger(context, "templateNumber");
        CommandSourceStack source = context.getSource();

        // Console and command block sources fail here with an error message and result 0, since
        // the handler needs a player's view and level.
        if (source.m_81373_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) source.m_81373_();
            // Looks from the player's eyes with a reach of 5.0 blocks. A miss or a hit on an
            // entity falls through to the "aim at a chest" error.
            HitResult hit = player.m_19907_(5.0D, 0.0F, false);

            // The cast to BlockHitResult below relies on this type check.
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hit;
                BlockPos pos = blockHit.m_82425_();
                // Only a ChestBlockEntity at the hit position is accepted. Any other block, or no
                // block entity at all, is rejected.
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);

                if (blockEntity instanceof ChestBlockEntity) {
                    ChestBlockEntity chest = (ChestBlockEntity) blockEntity;

                    // Создаем и сохраняем шаблон сразу
                    ChestTemplate template = new ChestTemplate(templateNumber, chest);
                    // This toString of the block is the key that startRespawn and
                    // markChestModified compare against, so every chest of the same block type
                    // shares one registered name.
                    String blockType = player.m_9236_().m_8055_(pos).m_60734_().toString();

                    System.out.println("DayZCase: Сохраняем шаблон для сундука '" + chestName +
                                     "' типа '" + blockType + "' в позиции " + pos);

                    // The template is built from the chest's current state and saved immediately,
                    // together with the name, number and block type string.
                    ChestManager.getInstance().saveTemplate(chestName, templateNumber, template, blockType);

                    source.m_288197_(() -> Component.m_237113_("Шаблон " + templateNumber +
                        " для сундука '" + chestName + "' сохранен! Тип блока: '" + blockType +
                        "'. Теперь ВСЕ сундуки этого типа будут респавниться с именем '" + chestName + "'."), false);
                    // Brigadier treats a positive return as success, and 1 is the conventional
                    // count of one handled command.
                    return 1;
                } else {
                    source.m_81352_(Component.m_237113_("Наведенный блок не является сундуком!"));
                    return 0;
                }
            } else {
                source.m_81352_(Component.m_237113_("Наведите курсор на сундук!"));
                return 0;
            }
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Команда для запуска респавна сундуков
    public static int startRespawn(CommandContext<CommandSourceStack> context) {
        String chestName = StringArgumentType.getString(context, "chestName");
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) source.m_81373_();

            // Проверяем, есть ли шаблоны для этого сундука
            Map<String, String> chestTypeNames = ChestManager.getInstance().getChestTypeNames();
            // Fails early and lists every known chest name, which helps when the name was
            // mistyped.
            if (!chestTypeNames.containsValue(chestName)) {
                source.m_81352_(Component.m_237113_("Нет шаблонов для сундука с именем: " + chestName));
                source.m_288197_(() -> Component.m_237113_("Доступные имена сундуков: " + chestTypeNames.values()), false);
                return 0;
            }

            // Находим тип блока для этого имени сундука
            String blockType = null;
            // Reverse lookup from name to block type takes the first matching entry. If several
            // block types carry the same name, the map's iteration order decides which one is
            // shown.
            for (Map.Entry<String, String> entry : chestTypeNames.entrySet()) {
                if (entry.getValue().equals(chestName)) {
                    blockType = entry.getKey();
                    break;
                }
            }

            // Defensive guard, because the search loop can in principle leave blockType unset.
            if (blockType == null) {
                source.m_81352_(Component.m_237113_("Не удалось найти тип блока для сундука: " + chestName));
                return 0;
            }

            // The lambda needs an effectively final copy because blockType is reassigned in
            // the loop.
            String finalBlockType = blockType;
            source.m_288197_(() -> Component.m_237113_("Начинаем респавн сундуков типа '" + chestName + "' (блок: " + finalBlockType + ")"), false);

            // Респавн сундуков вокруг игрока
            int respawnedCount = ChestManager.getInstance().respawnChests(player.m_284548_(), chestName, player.m_20183_(), source);
            // Finding zero chests is only reported as an error message; the command still returns
            // 1 because it ran.
            if (respawnedCount > 0) {
                source.m_288197_(() -> Component.m_237113_("Успешно обновлено " + respawnedCount + " сундуков типа '" + chestName + "'"), false);
            } else {
                source.m_81352_(Component.m_237113_("Не найдено сундуков типа '" + chestName + "' для обновления"));
            }
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Команда для просмотра количества шаблонов
    public static int listChests(CommandContext<CommandSourceStack> context) {
        String chestName = StringArgumentType.getString(context, "chestName");
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer) {
            // All three counts are sent even when they are zero. activeCount is the system-wide
            // total from ChestStateManager, not filtered by chestName.
            int count = ChestManager.getInstance().getChestCount(chestName);
            int templateCount = ChestManager.getInstance().getTemplateCount(chestName);
            int activeCount = ChestStateManager.getInstance().getActiveChestCount();

            source.m_288197_(() -> Component.m_237113_("Сундуки с именем '" + chestName + "': " + count +
                ", шаблонов: " + templateCount + ", активных сундуков в системе: " + activeCount), false);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Команда для очистки всех состояний
    public static int clearStates(CommandContext<CommandSourceStack> context) {
        // There is no player check here, so any source that can run the command, including the
        // console, clears every stored chest state.
        CommandSourceStack source = context.getSource();
        ChestStateManager.getInstance().clearAllStates();

        source.m_288197_(() -> Component.m_237113_("Все состояния сундуков очищены!"), false);
        return 1;
    }

    // Команда для отметки сундука как измененного игроком
    public static int markChestModified(CommandContext<CommandSourceStack> context) {
        String chestName = StringArgumentType.getString(context, "chestName");
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) source.m_81373_();
            // Uses a reach of 20.0 blocks, four times the reach setChestTemplate uses, so chests
            // can be marked from farther away.
            HitResult hit = player.m_19907_(20.0D, 0.0F, false);

            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hit;
                BlockPos pos = blockHit.m_82425_();
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);

                if (blockEntity instanceof ChestBlockEntity) {
                    // Проверяем, зарегистрирован ли этот сундук
                    String blockType = player.m_9236_().m_8055_(pos).m_60734_().toString();
                    // Direct lookup by the block's type string. The result is null when no
                    // template was ever saved for this block type.
                    String registeredChestName = ChestManager.getInstance().getChestTypeNames().get(blockType);

                    // The chest is marked only when its block type is registered under exactly the
                    // name given. Another name, or an unregistered type, gets the same error.
                    if (registeredChestName != null && registeredChestName.equals(chestName)) {
                        ChestStateManager.getInstance().markChestAsModified(chestName, player.m_9236_(), pos);
                        source.m_288197_(() -> Component.m_237113_("Сундук в позиции " + pos +
                            " отмечен как измененный для '" + chestName + "'"), false);
                        return 1;
                    } else {
                        source.m_81352_(Component.m_237113_("Этот сундук не зарегистрирован с именем '" + chestName + "'!"));
                        return 0;
                    }
                } else {
                    source.m_81352_(Component.m_237113_("Это не сундук!"));
                    return 0;
                }
            } else {
                source.m_81352_(Component.m_237113_("Наведите курсор на сундук!"));
                return 0;
            }
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Команда для отладки поиска сундуков
    public static int debugChestSearch(CommandContext<CommandSourceStack> context) {
        String chestName = StringArgumentType.getString(context, "chestName");
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) source.m_81373_();
            BlockPos playerPos = player.m_20183_();

            // Находим тип блока для имени сундука
            String blockType = null;
            // chestName.equals(value) is written with the argument first, so a null name stored in
            // the map is skipped instead of throwing.
            for (Map.Entry<String, String> entry : ChestManager.getInstance().getChestTypeNames().entrySet()) {
                if (chestName.equals(entry.getValue())) {
                    blockType = entry.getKey();
                    break;
                }
            }

            if (blockType == null) {
                source.m_81352_(Component.m_237113_("Не найден тип блока для имени '" + chestName + "'"));
                return 0;
            }

            String finalBlockType = blockType;
            source.m_288197_(() -> Component.m_237113_("=== ДИАГНОСТИКА ПОИСКА СУНДУКОВ ==="), false);
            source.m_288197_(() -> Component.m_237113_("Позиция игрока: " + playerPos), false);
            source.m_288197_(() -> Component.m_237113_("Тип блока для '" + chestName + "': " + finalBlockType), false);

            // Чанк, в котором стоит игрок
            int playerChunkX = playerPos.m_123341_() >> 4;
            int playerChunkZ = playerPos.m_123343_() >> 4;
            source.m_288197_(() -> Component.m_237113_("Чанк игрока: [" + playerChunkX + ", " + playerChunkZ + "]"), false);

            // Тестируем на конкретной позиции
            BlockPos testPos = new BlockPos(300, -60, 0);
            int testChunkX = testPos.m_123341_() >> 4;
            int testChunkZ = testPos.m_123343_() >> 4;
            source.m_288197_(() -> Component.m_237113_("Тестовая позиция: " + testPos + ", чанк: [" + testChunkX + ", " + testChunkZ + "]"), false);

            // Проверяем, находится ли тестовый чанк в радиусе поиска
            int chunkRadius = 126;
            // For example, a player in chunk [0, 0] gives bounds -126 to 126 on both axes. Test
            // chunk [18, 0] is inside, so the result is true.
            boolean inRange = testChunkX >= playerChunkX - chunkRadius && testChunkX <= playerChunkX + chunkRadius &&
                             testChunkZ >= playerChunkZ - chunkRadius && testChunkZ <= playerChunkZ + chunkRadius;
            source.m_288197_(() -> Component.m_237113_("Тестовый чанк в радиусе поиска (±" + chunkRadius + " чанков = ±2016 блоков): " + inRange), false);

            // Проверяем есть ли сундук в тестовой позиции
            BlockEntity te = player.m_9236_().m_7702_(testPos);
            if (te instanceof ChestBlockEntity) {
                String actualBlockType = player.m_9236_().m_8055_(testPos).m_60734_().toString();
                // Compares using the same toString form that setChestTemplate stores, so the match
                // reflects what the name lookup would see.
                boolean matches = finalBlockType.equals(actualBlockType);
                source.m_288197_(() -> Component.m_237113_("В тестовой позиции найден сундук типа: " + actualBlockType), false);
                source.m_288197_(() -> Component.m_237113_("Тип совпадает с ожидаемым: " + matches), false);
            } else {
                source.m_81352_(Component.m_237113_("В тестовой позиции НЕ найден сундук!"));
            }

            source.m_288197_(() -> Component.m_237113_("=== КОНЕЦ ДИАГНОСТИКИ ==="), false);
            // Returns 1 even when no chest is found, because the diagnostics themselves completed.
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Простейшая тестовая команда
    public static int testCommand(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Has no arguments and no player check, so it only confirms that command dispatch reaches
        // this class.
        source.m_288197_(() -> Component.m_237113_("Тестовая команда работает! DayZCase мод загружен."), false);
        return 1;
    }

    // Команда для проверки позиции и расстояния
    public static int checkPosition(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) source.m_81373_();

            // Same fixed probe position as debugChestSearch, so the two diagnostics report on the
            // same chunk.
            BlockPos testPos = new BlockPos(300, -60, 0);
            BlockPos playerPos = player.m_20183_();

            source.m_288197_(() -> Component.m_237113_("=== ПРОВЕРКА ПОЗИЦИИ ==="), false);
            source.m_288197_(() -> Component.m_237113_("Позиция игрока: " + playerPos), false);
            source.m_288197_(() -> Component.m_237113_("Тестовая позиция: " + testPos), false);

            // Расчет расстояния
            double distance = Math.sqrt(Math.pow(testPos.m_123341_() - playerPos.m_123341_(), 2) +
                                      Math.pow(testPos.m_123343_() - playerPos.m_123343_(), 2));
            source.m_288197_(() -> Component.m_237113_("Расстояние: " + String.format("%.1f", distance) + " блоков"), false);

            // Расчет в чанках
            int playerChunkX = playerPos.m_123341_() >> 4;
            int playerChunkZ = playerPos.m_123343_() >> 4;
            int testChunkX = testPos.m_123341_() >> 4;
            int testChunkZ = testPos.m_123343_() >> 4;

            source.m_288197_(() -> Component.m_237113_("Чанк игрока: (" + playerChunkX + ", " + playerChunkZ + ")"), false);
            source.m_288197_(() -> Component.m_237113_("Чанк тестовой позиции: (" + testChunkX + ", " + testChunkZ + ")"), false);

            // Chebyshev distance in chunks, the larger axis gap. It describes the same square
            // region as the inRange test in debugChestSearch. Player chunk (0, 0) against (18, 0)
            // gives 18.
            int chunkDistance = Math.max(Math.abs(playerChunkX - testChunkX), Math.abs(playerChunkZ - testChunkZ));
            source.m_288197_(() -> Component.m_237113_("Расстояние в чанках: " + chunkDistance), false);

            // Проверка радиуса поиска
            if (chunkDistance <= 126) {
                source.m_288197_(() -> Component.m_237113_("✅ Тестовая позиция ВХОДИТ в радиус поиска (±126 чанков = ±2016 блоков)"), false);
            } else {
                source.m_81352_(Component.m_237113_("❌ Тестовая позиция НЕ ВХОДИТ в радиус поиска (±126 чанков = ±2016 блоков)"));
            }

            // Проверяем, есть ли сундук в тестовой позиции
            BlockEntity blockEntity = player.m_9236_().m_7702_(testPos);
            if (blockEntity instanceof ChestBlockEntity) {
                String blockType = player.m_9236_().m_8055_(testPos).m_60734_().toString();
                source.m_288197_(() -> Component.m_237113_("✅ В тестовой позиции найден сундук типа: " + blockType), false);
            } else {
                source.m_81352_(Component.m_237113_("❌ В тестовой позиции НЕТ сундука!"));
            }

            // Returns 1 whether or not the position is in range or holds a chest, because both
            // outcomes are only reported.
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Команда может быть выполнена только игроком!"));
            return 0;
        }
    }

    // Команда для установки времени респавна
    public static int setRespawnTime(CommandContext<CommandSourceStack> context) {
        // Any bounds on minutes come from the argument's registration. The value is passed on
        // unchanged, and no player is required.
        int minutes = IntegerArgumentType.getInteger(context, "minutes");
        CommandSourceStack source = context.getSource();

        // The new duration is stored in ChestStateManager, which the feedback text ties to
        // restoring chests after a change.
        ChestStateManager.getInstance().setRespawnTime(minutes);

        source.m_288197_(() -> Component.m_237113_("✅ Время респавна установлено на " + minutes + " минут"), false);
        source.m_288197_(() -> Component.m_237113_("📝 Сундуки будут автоматически восстанавливаться через " + minutes + " минут после изменения"), false);

        return 1;
    }

    // Команда для просмотра времени респавна
    public static int getRespawnTime(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Reads back the value last stored by setRespawnTime, or whatever default
        // ChestStateManager holds.
        int currentMinutes = ChestStateManager.getInstance().getRespawnTimeMinutes();

        source.m_288197_(() -> Component.m_237113_("⏰ Текущее время респавна: " + currentMinutes + " минут"), false);
        source.m_288197_(() -> Component.m_237113_("📝 Сундуки восстанавливаются через " + currentMinutes + " минут после изменения"), false);

        return 1;
    }
}
