// The start: loads IxneNex in the stand-in host (stubs/) as a dedicated server or as a client and
// prints what it registered. Usage: java ... example/Start.java <server|client> <game directory>
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModEntities;

import java.nio.file.Path;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Start {
    public static void main(String[] args) throws Exception {
        // Any first argument other than "client", a misspelling included, starts a dedicated
        // server; with fewer than two arguments this line or the next throws before anything
        // loads.
        Dist dist = args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // Everything printed below is read from the registries and payload tables this load fills,
        // so the load has to come first.
        ModLoader.load(dist, Path.of(args[1]));
        print("blocks", BuiltInRegistries.BLOCK);
        print("items", BuiltInRegistries.ITEM);
        print("block entities", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("entities", BuiltInRegistries.ENTITY_TYPE);
        // Only the payload types are printed, in the map's own iteration order, which ModStartTest
        // treats as registration order.
        System.out.println("payloads to the server: " + PayloadRegistrar.TO_SERVER.keySet());
        System.out.println("payloads to the client: " + PayloadRegistrar.TO_CLIENT.keySet());
        if (dist.isClient()) {
            // Only the mod's two entity types and its chest block entity are looked up;
            // ModStartTest expects the entity lookup to give null on a dedicated server, which is
            // why this block runs on the client alone.
            System.out.println("renderers: " + EntityRenderers.create(ModEntities.SHOCKWAVE.get()) + ", " + EntityRenderers.create(ModEntities.METAL_RADAR.get())
                    + ", " + BlockEntityRenderers.create(ModBlockEntities.CATEGORY_CHEST.get()));
            System.out.println("tools & utilities tab: " + BuiltInRegistries.CREATIVE_MODE_TAB.getValueOrThrow(CreativeModeTabs.TOOLS_AND_UTILITIES).getDisplayItems());
        }
        // Prints the path where the common config is expected under the game directory; whether
        // the file exists is not checked.
        System.out.println("config: " + FMLPaths.CONFIGDIR.get().resolve("ixnenex-common.toml"));
    }

    private static void print(String what, Registry<?> registry) {
        // Keeps only ids in the ixnenex namespace, so vanilla entries stay out of the output.
        System.out.println(what + ": " + registry.keySet().stream().filter(id -> id.getNamespace().equals("ixnenex")).toList());
    }
}
