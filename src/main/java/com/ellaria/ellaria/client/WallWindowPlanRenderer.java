package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a 5-wide, 5-tall, 1-thick wall outline in front of the block the player looks at while
 * either hand holds the wall window plan. It is red when the spot fails canPlaceBlocks, otherwise
 * blue with a green window row.
 */
public class WallWindowPlanRenderer {
    
    /**
     * Widths are halved by integer division. 5 / 2 = 2 gives a column range of -2..2, which is
     * five columns around centerPos.
     */
    private static final int WALL_WIDTH = 5;  // X-axis
    /**
     * 1 / 2 = 0, so every z loop runs only at z = 0 and the wall is one block thick.
     */
    private static final int WALL_LENGTH = 1; // Z-axis (стена толщиной 1)
    /**
     * Layers run upward from y = 0 to y = 4 relative to centerPos, so the wall never extends below
     * the placement block.
     */
    private static final int WALL_HEIGHT = 5;  // Y-axis
    
    // Цвета для разных состояний
    private static final float BLUE_R = 0.0f;
    private static final float BLUE_G = 0.5f;
    private static final float BLUE_B = 1.0f;
    private static final float BLUE_A = 1.0f;
    
    private static final float RED_R = 1.0f;
    private static final float RED_G = 0.0f;
    private static final float RED_B = 0.0f;
    private static final float RED_A = 1.0f;
    
    private static final float GREEN_R = 0.0f;
    private static final float GREEN_G = 1.0f;
    private static final float GREEN_B = 0.0f;
    private static final float GREEN_A = 1.0f;
    
    /**
     * Основной метод рендеринга голограммы стены с окном
     */
    public static void renderHologram(PoseStack poseStack, Minecraft client) {
        // Any exception thrown while building the outline skips the hologram for this frame
        // instead of propagating out of the render call.
        try {
            // The player is absent before a world is joined, so nothing is drawn then.
            Player player = client.f_91074_;
            if (player == null || player.m_9236_() == null) return;
            
            // Проверяем, держит ли игрок чертеж стенки в одной из рук
            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();
            
            // Either hand counts. The offhand is checked even when the main hand holds something
            // else.
            boolean holdingWallPlan = mainHand.m_150930_(ItemInit.WALL_WINDOW_PLAN.get()) || 
                                    offHand.m_150930_(ItemInit.WALL_WINDOW_PLAN.get());
            
            if (!holdingWallPlan) return;
            
            Level level = player.m_9236_();
            
            // Получаем позицию, на которую смотрит игрок
            HitResult hit = player.m_19907_(8.0D, 0.0F, false);
            // The ray reaches 8 blocks with fluids ignored. A miss or an entity hit draws nothing.
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hit;
                BlockPos hitPos = blockHit.m_82425_();
                
                // Вычисляем центральную позицию для голограммы стены
                BlockPos centerPos = findOptimalPosition(level, hitPos, blockHit.m_82434_());
                
                // Проверяем, можно ли поставить блоки
                boolean canPlace = canPlaceBlocks(level, centerPos, blockHit.m_82434_());
                
                // Рендерим голограмму стены
                renderWallHologram(poseStack, client, centerPos, blockHit.m_82434_(), canPlace);
            }
            
        } catch (Exception e) {
            // Игнорируем ошибки рендеринга
        }
    }
    
    /**
     * Рендерит голограмму стены с окном
     */
    private static void renderWallHologram(PoseStack poseStack, Minecraft client, 
                                          BlockPos centerPos, Direction direction, boolean canPlace) {
        
        // Вычисляем центр стены для правильного позиционирования
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // Получаем текущее вращение
        int rotation = WallRotationState.getRotation();
        
        // Получаем позицию камеры для коррекции
        Vec3 cameraPos = client.f_91063_.m_109153_().m_90583_();
        Vec3 blockPos = Vec3.m_82512_(centerPos);
        // Vertex positions are relative to the camera, so the block position minus the camera
        // position places cube coordinates relative to centerPos.
        Vec3 offset = blockPos.m_82546_(cameraPos);
        
        // Переходим в систему координат centerPos
        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        
        // Рендерим каждый блок голограммы стены
        VertexConsumer buffer = client.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
        
        // Both matrices are read once after the translation and shared by every cube of this
        // frame.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        // The column set after shouldSkipBlock must match the one in canPlaceBlocks, or the
        // outline and the placement check disagree. For example, facing EAST at rotation 0, x = -2
        // and x = -1 are skipped and three columns remain.
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                
                // Пропускаем блоки, которые должны быть скрыты в зависимости от направления
                if (shouldSkipBlock(x, z, direction, rotation)) {
                    continue;
                }
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    
                    // Переходим векторы в зависимости от поворота
                    int rotatedX = x;
                    int rotatedZ = z;
                    // Rotation is a quarter-turn count. Values other than 1, 2 and 3 leave
                    // coordinates unrotated, like 0. Case 1 maps (x, z) to (-z, x), so column (2,
                    // 0) becomes (0, 2) and the wall runs along Z. This mapping is repeated in
                    // four other methods and must stay identical in each. isWindowPosition holds
                    // its inverse.
                    switch (rotation) {
                        case 1: rotatedX = -z; rotatedZ = x; break;
                        case 2: rotatedX = -x; rotatedZ = -z; break;
                        case 3: rotatedX = z; rotatedZ = -x; break;
                    }
                    
                    // Проверяем, является ли блок частью окна
                    boolean isWindow = isWindowPosition(rotatedX, y, rotatedZ, rotation);
                    
                    // Выбираем цвет: зеленый для окна и синий для стены, если место свободно,
                    // иначе красный
                    float r, g, b, a;
                    // A blocked spot turns every cube red, including the window row, so green
                    // appears only when placement is allowed.
                    if (canPlace) {
                        if (isWindow) {
                            r = GREEN_R;
                            g = GREEN_G;
                            b = GREEN_B;
                            a = GREEN_A;
                        } else {
                            r = BLUE_R;
                            g = BLUE_G;
                            b = BLUE_B;
                            a = BLUE_A;
                        }
                    } else {
                        r = RED_R;
                        g = RED_G;
                        b = RED_B;
                        a = RED_A;
                    }
                    
                    // Cubes are drawn at the rotated offsets. isWindowPosition receives these same
                    // rotated values and undoes the turn itself.
                    renderCube(buffer, matrix, normal, rotatedX, y, rotatedZ, r, g, b, a);
                }
            }
        }
        
        poseStack.m_85849_();
    }
    
    /**
     * Рендерит контур куба
     */
    static void renderCube(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal,
                                   int x, int y, int z, float r, float g, float b, float a) {
        
        // Each cube spans from -0.5 to +0.5 around its integer offset. For example, offset (1, 2,
        // 0) spans x 0.5..1.5, y 1.5..2.5 and z -0.5..0.5.
        float halfSize = 0.5f;
        
        // Базовые координаты угла куба
        float x1 = x - halfSize;
        float y1 = y - halfSize;
        float z1 = z - halfSize;
        
        float x2 = x + halfSize;
        float y2 = y + halfSize;
        float z2 = z + halfSize;
        
        // Рисуем линии куба (12 ребер)
        // Нижняя грань
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        // Vertices go out in consecutive pairs, one pair per edge, giving 24 vertices for 12
        // edges. Inserting or removing a single vertex would shift the pairing of every later
        // edge.
        buffer.m_252986_(matrix, x2, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x2, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x1, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        
        // Верхняя грань
        buffer.m_252986_(matrix, x1, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x1, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
        
        // Вертикальные ребра
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y1, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z1).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x1, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        
        buffer.m_252986_(matrix, x2, y1, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
    }
    
    /**
     * Проверяет, находится ли позиция в зоне окна
     * Стена имеет размеры 5x1x5, дыра для окна: 3x1x1
     */
    private static boolean isWindowPosition(int x, int y, int z, int rotation) {
        // Возвращаем координаты к исходным в зависимости от поворота
        int originalX = x;
        int originalZ = z;
        // Inverse of the render mapping. At rotation 1, rendered (0, 2) returns to (2, 0), so the
        // window test runs in unrotated wall space. The window is three cells: x -1..1 at y = 1
        // and z = 0.
        switch (rotation) {
            case 1: originalX = z; originalZ = -x; break;
            case 2: originalX = -x; originalZ = -z; break;
            case 3: originalX = -z; originalZ = x; break;
        }
        
        // Окно: X от -1 до 1, Y = 1, Z = 0 (до поворота)
        if (y == 1 && originalX >= -1 && originalX <= 1 && originalZ == 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Проверяет, можно ли поставить блоки в указанном месте
     */
    private static boolean canPlaceBlocks(Level level, BlockPos centerPos, Direction direction) {
        // The first failing test returns false. A full column of the Blocks.f_50705_ block must
        // lie under the wall. Then every shown cell must be air unless it holds oak planks that
        // shouldIgnoreOakPlanksCollision excuses.
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();
        
        // Сначала проверяем, есть ли oak_planks на расстоянии 1 блока ниже
        if (!hasOakPlanksBelow(level, centerPos, rotation)) {
            return false; // Нельзя размещать, если нет oak_planks под каждой стеной
        }
        
        // Затем проверяем каждый блок с учетом направления
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                
                // Пропускаем блоки, которые должны быть скрыты в зависимости от направления
                if (shouldSkipBlock(x, z, direction, rotation)) {
                    continue;
                }
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // Переходим векторы в зависимости от поворота
                    int rotatedX = x;
                    int rotatedZ = z;
                    switch (rotation) {
                        case 1: rotatedX = -z; rotatedZ = x; break;
                        case 2: rotatedX = -x; rotatedZ = -z; break;
                        case 3: rotatedX = z; rotatedZ = -x; break;
                    }
                    
                    // The check uses the same rotated offsets as the outline, so the red state
                    // covers exactly the drawn cubes.
                    BlockPos checkPos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    
                    // Проверяем, есть ли блок в этой позиции
                    if (!level.m_8055_(checkPos).m_60795_() && !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Проверяет, есть ли oak_planks на расстоянии 1 блока ниже во всех позициях где рендерятся стены
     */
    private static boolean hasOakPlanksBelow(Level level, BlockPos centerPos, int rotation) {
        // All five columns are checked here, including those shouldSkipBlock hides from the
        // outline and from the air check. A hidden column can therefore still fail placement.
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // Проверяем все позиции по X и Z где рендерятся стены
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                
                // Переходим координаты в зависимости от поворота
                int rotatedX = x;
                int rotatedZ = z;
                switch (rotation) {
                    case 1: rotatedX = -z; rotatedZ = x; break;
                    case 2: rotatedX = -x; rotatedZ = -z; break;
                    case 3: rotatedX = z; rotatedZ = -x; break;
                }
                
                // Проверяем позицию на 1 блок ниже
                BlockPos belowPos = centerPos.m_7918_(rotatedX, -1, rotatedZ);
                
                // Проверяем, есть ли oak_planks в этой позиции
                if (!level.m_8055_(belowPos).m_60713_(Blocks.f_50705_)) {
                    // The first column without the required block one level below stops the scan.
                    return false; // Нельзя размещать, если нет oak_planks под этой позицией
                }
            }
        }
        
        return true; // Все позиции имеют oak_planks ниже
    }
    
    /**
     * Проверяет, нужно ли игнорировать коллизию с oak_planks
     */
    private static boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // Rotation is read from WallRotationState here rather than passed in, so it must match the
        // value the caller used. Because y only reaches 0..4, the y = 5 rules never match. For
        // example, at rotation 0 or 2, oak planks are excused in the whole bottom row and in
        // columns x = -2 and x = 2. Only x -1..1 at y 1..4 must then be air.
        int rotation = WallRotationState.getRotation();
        
        // Определяем какие блоки должны игнорировать коллизию с oak_planks
        // Это нижние, левая, верхняя и правая границы стены
        
        if (rotation == 1 || rotation == 3) {
            // При повороте на 90° или 270° стена идет вдоль Z
            // Нижняя граница (y = 0)
            if (y == 0 && z >= -2 && z <= 2) {
                return true;
            }
            
            // Левая граница - по Z
            if (z == -2 && y >= 0 && y <= 5) {
                return true;
            }
            
            // Верхняя граница (y = 5)
            if (y == 5 && z >= -2 && z <= 2) {
                return true;
            }
            
            // Правая граница - по Z
            if (z == 2 && y >= -5 && y <= 5) {
                return true;
            }
        } else {
            // При повороте на 0° или 180° оставляем как есть
            // Нижняя граница (y = 0)
            if (y == 0 && x >= -2 && x <= 2) {
                return true;
            }
            
            // Левая граница (x = -2)
            if (x == -2 && y >= 0 && y <= 5) {
                return true;
            }
            
            // Верхняя граница (y = 5)
            if (y == 5 && x >= -2 && x <= 2) {
                return true;
            }
            
            // Правая граница (x = 2)
            if (x == 2 && y >= -5 && y <= 5) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Проверяет, нужно ли пропустить блок в зависимости от направления
     */
    private static boolean shouldSkipBlock(int x, int z, Direction direction, int rotation) {
        // Переходим координаты в зависимости от поворота
        int rotatedX = x;
        int rotatedZ = z;
        switch (rotation) {
            case 1: rotatedX = -z; rotatedZ = x; break;
            case 2: rotatedX = -x; rotatedZ = -z; break;
            case 3: rotatedX = z; rotatedZ = -x; break;
        }
        
        // Coordinates are rotated again before the facing test. With z always 0 at rotation 0,
        // NORTH and SOUTH never skip anything, while EAST and WEST drop two columns. At rotation
        // 1, rotatedX is 0 and rotatedZ is x, so NORTH drops x > 0.
        switch (direction) {
            case NORTH:
                // Пропускаем блоки с Z > 0
                return rotatedZ > 0;
            case SOUTH:
                // Пропускаем блоки с Z < 0
                return rotatedZ < 0;
            case EAST:
                // Пропускаем блоки с X < 0
                return rotatedX < 0;
            case WEST:
                // Пропускаем блоки с X > 0
                return rotatedX > 0;
            // A top or bottom face hides no columns.
            case UP:
            case DOWN:
                // Для вертикальных направлений показываем все блоки
                return false;
        }
        return false;
    }
    
    /**
     * Находит оптимальную позицию для голограммы, чтобы избежать конфликтов
     */
    private static BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        // Tries the adjacent position and then up to max(2, 0) = 2 blocks farther along the face
        // direction. The first position whose shown cells are free, or excused, wins. The
        // planks-below rule is not applied here.
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();
        
        // Базовая позиция
        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());
        
        // Пробуем позиции дальше по направлению, если базовая не подходит
        for (int offset = 0; offset <= Math.max(halfWidth, halfLength); offset++) {
            // For example, offsets 0, 1 and 2 test basePos, basePos + 1 and basePos + 2 blocks
            // along the direction.
            BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));
            
            boolean canFit = true;
            for (int x = -halfWidth; x <= halfWidth && canFit; x++) {
                for (int z = -halfLength; z <= halfLength && canFit; z++) {
                    
                    // Пропускаем блоки, которые должны быть скрыты
                    if (shouldSkipBlock(x, z, direction, rotation)) {
                        continue;
                    }
                    
                    for (int y = 0; y < WALL_HEIGHT && canFit; y++) {
                        // Переходим векторы в зависимости от поворота
                        int rotatedX = x;
                        int rotatedZ = z;
                        switch (rotation) {
                            case 1: rotatedX = -z; rotatedZ = x; break;
                            case 2: rotatedX = -x; rotatedZ = -z; break;
                            case 3: rotatedX = z; rotatedZ = -x; break;
                        }
                        
                        BlockPos checkPos = testPos.m_7918_(rotatedX, y, rotatedZ);
                        if (!level.m_8055_(checkPos).m_60795_() && !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                            canFit = false;
                        }
                    }
                }
            }
            
            if (canFit) {
                return testPos;
            }
        }
        
        // If no tested offset fits, the adjacent position is returned, so the result is never
        // null.
        return basePos; // Возвращаем базовую позицию, если ничего не нашли
    }
}
