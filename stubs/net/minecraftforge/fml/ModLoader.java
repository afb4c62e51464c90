// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraftforge.fml;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as FML does: reads the classes beside META-INF/mods.toml, constructs each @Mod class with its
 * own mod bus, registers the @Mod.EventBusSubscriber classes of that mod id on the bus they name, for the side it
 * runs on, then fires the registry and key-mapping events on the mod bus and RegisterCommandsEvent for the
 * server's commands on the Forge bus. A client (the default) holds its server in the same process; a dedicated
 * server has no client classes, so a subscriber that names one fails the start.
 */
public class ModLoader {
    public static void loadMods(MinecraftServer server) throws Exception {
        loadMods(server, Dist.CLIENT);
    }

    public static void loadMods(MinecraftServer server, Dist dist) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Path root = Paths.get(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
        }
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            IEventBus modBus = new EventBus();
            FMLJavaModLoadingContext.set(modBus);
            modClass.getConstructor().newInstance();
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (annotation != null && annotation.modid().equals(mod.value()) && Arrays.asList(annotation.value()).contains(dist)) {
                    for (Method method : subscriber.getDeclaredMethods()) {
                        for (Class<?> type : method.getParameterTypes()) {
                            if (dist == Dist.DEDICATED_SERVER && type.getName().startsWith("net.minecraftforge.client.")) {
                                throw new NoClassDefFoundError("Attempted to load class " + type.getName() + " for invalid dist " + dist);
                            }
                        }
                    }
                    (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
                }
            }
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        }
    }
}
