package com.ellaria.ellaria;

import com.ellaria.ellaria.chest.ChestManager;
import com.ellaria.ellaria.chest.ChestStateManager;
import com.ellaria.ellaria.client.WallRotationState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A new stand-in world (spawn 0 64 0) with one survival player at 0.5 64 0.5, wired to the client, and the
 * mod loaded into it as FML loads it. Saved data under dayzcase_data/ is deleted first and the managers are
 * forgotten, so each test starts as a first start of the server.
 */
public class TestHost {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, new BlockPos(0, 64, 0));
    public final ServerPlayer player = new ServerPlayer(level, "Tester");
    /** The source of the last command run: what was sent back to it. */
    public CommandSourceStack source;

    public TestHost() throws Exception {
        File[] saved = new File("dayzcase_data").listFiles();
        if (saved != null) {
            for (File file : saved) {
                file.delete();
            }
        }
        restart();
        WallRotationState.reset();
        player.setPos(0.5, 64, 0.5);
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91073_ = level;
        ModLoader.loadMods(server);
    }

    /** Forgets both managers: their next use reads dayzcase_data/ back, as after a server restart. */
    public static void restart() throws ReflectiveOperationException {
        for (Class<?> manager : List.of(ChestManager.class, ChestStateManager.class)) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs a command as the entity (null: the server console); returns its result. */
    public int run(Entity entity, String command) throws CommandSyntaxException {
        source = new CommandSourceStack(entity);
        return server.performCommand(source, command);
    }

    public int run(String command) throws CommandSyntaxException {
        return run(player, command);
    }

    public void set(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    public ChestBlockEntity chest(int x, int y, int z) {
        return (ChestBlockEntity) level.m_7702_(new BlockPos(x, y, z));
    }

    public static Item item(String id) {
        return ForgeRegistries.ITEMS.get(id);
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    /** One frame at AFTER_TRANSLUCENT_BLOCKS: the vertices drawn, {x, y, z, r, g, b, a, nx, ny, nz}, in world coordinates. */
    public List<float[]> frame(PoseStack poseStack) {
        List<float[]> drawn = Minecraft.m_91087_().m_91269_().vertices;
        drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack));
        List<float[]> world = new ArrayList<>();
        for (float[] v : drawn) {
            world.add(new float[] {v[0] + (float) player.getEyePosition().f_82479_, v[1] + (float) player.getEyePosition().f_82480_,
                    v[2] + (float) player.getEyePosition().f_82481_, v[3], v[4], v[5], v[6], v[7], v[8], v[9]});
        }
        return world;
    }
}
