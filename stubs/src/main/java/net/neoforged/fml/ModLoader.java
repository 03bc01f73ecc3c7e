// Stand-in for FML's mod loading: finds the mods on the class path, constructs them, registers their
// subscribers and fires the loading events in the game's order.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.Container;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.MixinAgent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = Type.getDescriptor(net.neoforged.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(net.neoforged.fml.common.EventBusSubscriber.class);
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static IEventBus modBus;

    private ModLoader() {
    }

    /** Loads every mod on the class path as the given side, with its game directory (config files live in its config/). Once per JVM. */
    public static synchronized void load(Dist dist, Path gameDir) throws Exception {
        if (modBus != null) {
            throw new IllegalStateException("The mods are already loaded");
        }
        System.setProperty(FMLPaths.GAME_DIR_PROPERTY, gameDir.toString());
        FMLEnvironment.setDist(dist);
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            Config file = new TomlParser().parse(toml);
            // As NeoForge does, a mod file that names no licence is refused.
            if (!file.contains("license")) {
                throw new IllegalStateException(toml + " names no license");
            }
            for (Config mod : file.<List<Config>>get("mods")) {
                ModContainer container = new ModContainer(mod.get("modId"));
                MODS.add(container);
                loadMod(container, toml, dist);
            }
        }

        // Blocks come before items, and both before block entities and entities, as the game registers them.
        post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        Bootstrap.loadTags();
        reloadConfigs();
        post(new ModifyDefaultComponentsEvent());

        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // The loader's own item handler for vanilla chests: both halves of a double chest as one.
        capabilities.registerBlock(Capabilities.Item.BLOCK, (level, pos, state, blockEntity, side) -> {
            Container container = state.getBlock() instanceof ChestBlock chest ? ChestBlock.getContainer(chest, state, level, pos, true) : null;
            return container == null ? null : VanillaContainerWrapper.of(container);
        }, Blocks.CHEST, Blocks.TRAPPED_CHEST);
        post(capabilities);
        post(new RegisterPayloadHandlersEvent());
        // Queued work runs right after the event on the calling thread; NeoForge dispatches this
        // event to mods in parallel before running the queue.
        post(new FMLCommonSetupEvent()).queuedWork().forEach(Runnable::run);
        if (dist.isClient()) {
            post(new EntityRenderersEvent.RegisterRenderers());
            CreativeModeTabs.tryRebuildTabContents(FeatureFlagSet.VANILLA, false, RegistryAccess.get());
        }
        MixinAgent.checkApplied();
    }

    /** What the config file watcher does when a file changes: reads every registered config file again. */
    public static void reloadConfigs() {
        // No ModConfigEvent is posted on load or reload here, unlike NeoForge, which sends Loading
        // and Reloading events to the mod bus.
        for (ModContainer container : MODS) {
            container.getConfigs().forEach(ModLoader::loadConfig);
        }
    }

    public static List<ModContainer> getMods() {
        return MODS;
    }

    /** Posts on the mods' bus; nothing happens before the mods are loaded. */
    public static <T extends Event> T postModBusEvent(T event) {
        return modBus == null ? event : modBus.post(event);
    }

    private static <T extends Event> T post(T event) {
        return modBus.post(event);
    }

    /** Constructs the mod's @Mod class and registers its @EventBusSubscriber classes for this side. */
    private static void loadMod(ModContainer container, URL toml, Dist dist) throws Exception {
        List<String> subscribers = new ArrayList<>();
        String modClass = null;
        for (byte[] bytes : classFiles(toml)) {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                if (annotation.desc.equals(MOD) && container.getModId().equals(value(annotation, "value"))) {
                    modClass = node.name.replace('/', '.');
                } else if (annotation.desc.equals(SUBSCRIBER) && sides(annotation).contains(dist.name())) {
                    subscribers.add(node.name.replace('/', '.'));
                }
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class for " + container.getModId());
        }
        ModLoadingContext.get().setActiveContainer(container);
        try {
            // Only a constructor taking the mod bus alone is accepted; NeoForge also allows
            // constructors that take the ModContainer or Dist, in any order, or nothing.
            Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        for (String subscriber : subscribers) {
            registerSubscriber(Class.forName(subscriber));
        }
    }

    /** Each static @SubscribeEvent method goes on the mod bus for mod bus events, else on the game bus. */
    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> invoke(method, event));
        }
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads config/<file> of the game directory; a missing or unreadable file leaves every value at its default. */
    private static void loadConfig(ModConfig config) {
        // Every config type is read from config/ here, server configs too; NeoForge reads server
        // configs from each world's serverconfig folder.
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.fileName());
        if (!Files.exists(file)) {
            // A missing file is not created here; NeoForge writes one holding the default values.
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            config.spec().acceptConfig(new TomlParser().parse(reader));
        } catch (IOException | ParsingException e) {
            System.err.println("Config " + file + " could not be read, using defaults: " + e.getMessage());
        }
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    /** The sides an @EventBusSubscriber names; both when it names none. */
    private static List<String> sides(AnnotationNode annotation) {
        Object value = value(annotation, "value");
        if (value == null) {
            return List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name());
        }
        List<String> sides = new ArrayList<>();
        for (Object entry : (List<?>) value) {
            sides.add(((String[]) entry)[1]);
        }
        return sides;
    }

    /** The class files beside the mods.toml: in its directory tree, or in its jar. */
    private static List<byte[]> classFiles(URL toml) throws Exception {
        List<byte[]> classes = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (var jar = connection.getJarFile()) {
                for (var entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            classes.add(in.readAllBytes());
                        }
                    }
                }
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path file : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                    classes.add(Files.readAllBytes(file));
                }
            }
        }
        return classes;
    }
}
