// Stand-in for FML's ModLoadingContext: the mod being constructed right now.
package net.neoforged.fml;

public final class ModLoadingContext {
    /**
     * One instance serves all threads here, where NeoForge keeps one context per thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }

    void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }
}
