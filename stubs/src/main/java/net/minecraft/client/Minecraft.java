// Stand-in for Minecraft's client: its player, level, screen, cursor target, the attack key's clicks and the client parts IxneNex reads. Nothing is drawn.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final Window window = new Window(1L);
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return ResourceManager.CLIENT_RESOURCES;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** Opens the screen (null closes it) and lays it out at the window size. */
    public void setScreen(Screen screen) {
        // Unlike the game, the old screen gets no removed call here, and no opening or closing
        // events are posted.
        this.screen = screen;
        if (screen != null) {
            screen.init(WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /**
     * One client tick: ClientTickEvent.Pre; while no screen is open, the attack: each queued click
     * of the attack key consumed and posted as a main-hand InteractionKeyMappingTriggered; the
     * client level's tick; ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Each queued click only posts the event here, while the game's attack then hits or mines
        // what hitResult points at.
        while (screen == null && options.keyAttack.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        }
        if (level != null) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
