// Stand-in for Forge 47's mod loading (host, not rebuilt): finds the mod from its mods.toml, registers its event subscribers, constructs it and posts the loading events in the game's order.
package net.minecraft.client.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegisterEvent;

final class ModLoader {
    private ModLoader() {
    }

    // Loads the mod whose META-INF/mods.toml is on the class path and runs its loading events; returns its id.
    static String load() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        // Only the first META-INF/mods.toml that the class loader finds is read, and one mod comes
        // of it. Forge's loader finds and loads every mod file.
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        String modId = readModId(toml);
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : modClasses(toml, loader)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = type;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                subscribers.add(type);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") on the class path");
        }
        System.out.println("Loading mod " + modId + " (" + modClass.getName() + ", " + subscribers.size() + " event subscribers)");

        // One JVM holds the client and the integrated server, so subscribers of both sides are registered.
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        construct(modClass, context);

        // The game's loading order.
        for (var key : RegisterEvent.gameOrder()) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new EntityAttributeCreationEvent());
        context.loadConfigs();
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        Minecraft minecraft = Minecraft.m_91087_();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        minecraft.getEntityRenderDispatcher().loadRenderers(modBus);
        CreativeModeTabs.buildAllTabs(modBus);
        NetworkRegistry.channels().forEach((name, channel) -> System.out.println("Network channel " + name
                + ", protocol " + channel.version() + ": " + channel.messages().size() + " messages"));
        return modId;
    }

    // modId of the first [[mods]] entry.
    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream()) {
            boolean inMods = false;
            // The modId comes from a line scan, not a TOML parser. It is the text after the first
            // '=' on the first modId line under [[mods]], trimmed and with its quotes removed.
            // Forge parses the whole file as TOML.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.trim();
                if (line.startsWith("[")) {
                    inMods = line.equals("[[mods]]");
                } else if (inMods && line.startsWith("modId")) {
                    return line.substring(line.indexOf('=') + 1).trim().replace("\"", "");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
        throw new IllegalStateException("No modId in " + toml);
    }

    // The classes of the class folder holding META-INF/mods.toml, by name, loaded without initialising them;
    // those carrying Mod annotations.
    private static List<Class<?>> modClasses(URL toml, ClassLoader loader) {
        List<String> names;
        try {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                        .sorted().toList();
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes beside " + toml, e);
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                // Each class is found by loading it without initialising it, and a class that
                // fails to load is skipped. Forge finds @Mod and @EventBusSubscriber classes
                // through its annotation scan data, without loading them.
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    found.add(type);
                }
            } catch (ClassNotFoundException | LinkageError | RuntimeException e) {
                // not loadable here: not part of the mod
            }
        }
        return found;
    }

    // The mod's constructor takes its loading context.
    private static void construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("The mod's constructor failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }
}
