// Stand-in for Forge 47's mod loading (host, not rebuilt): finds the mod from its mods.toml, registers its event subscribers, constructs it and posts the loading events in the game's order.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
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
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        String modId = readModId(toml);
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : modClasses(toml, loader, modId)) {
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

    // The classes of the folder or jar holding mods.toml (then of the other class-path folders, when the
    // resources sit apart from the classes), loaded without initialising them; those carrying Mod annotations.
    private static List<Class<?>> modClasses(URL toml, ClassLoader loader, String modId) {
        List<Class<?>> found = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        try {
            String url = toml.toString();
            roots.add(url.startsWith("jar:") ? Paths.get(new URL(url.substring(4, url.indexOf("!/"))).toURI())
                    : Paths.get(toml.toURI()).getParent().getParent());
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot locate " + toml, e);
        }
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path path = Paths.get(entry).toAbsolutePath();
            if (Files.isDirectory(path) && !roots.contains(path)) {
                roots.add(path);
            }
        }
        for (Path root : roots) {
            for (String name : classNames(root)) {
                try {
                    Class<?> type = Class.forName(name, false, loader);
                    if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                        found.add(type);
                    }
                } catch (ClassNotFoundException | LinkageError | RuntimeException e) {
                    // not loadable here: not part of the mod
                }
            }
            if (found.stream().anyMatch(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))) {
                break;
            }
        }
        return found;
    }

    private static TreeSet<String> classNames(Path root) {
        TreeSet<String> names = new TreeSet<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(file -> file.toString().endsWith(".class"))
                            .forEach(file -> names.add(className(root.relativize(file).toString().replace('\\', '/'))));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().filter(entry -> entry.getName().endsWith(".class"))
                            .forEach(entry -> names.add(className(entry.getName())));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
        names.removeIf(name -> name.endsWith("module-info") || name.endsWith("package-info"));
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static void construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            for (Constructor<?> constructor : modClass.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    constructor.newInstance(context);
                    return;
                }
            }
            modClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("The mod's constructor failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }
}
