// Stand-in for NeoForge's BlockCapability: a capability blocks offer, with its providers per block.
package net.neoforged.neoforge.capabilities;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<Block, IBlockCapabilityProvider<T, C>> providers = new IdentityHashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    /**
     * Each call makes a new capability, even for a name already used; NeoForge's create also takes
     * the type and context classes and gives one instance per name.
     */
    public static <T, C> BlockCapability<T, C> create(Identifier name) {
        return new BlockCapability<>(name);
    }

    /**
     * A second provider for the same block replaces the first, whereas NeoForge keeps every
     * provider and returns the first non-null answer.
     */
    void register(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.put(block, provider);
    }

    /** The block's provider's answer; null when no provider was registered for the block. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        IBlockCapabilityProvider<T, C> provider = providers.get(state.getBlock());
        return provider == null ? null : provider.getCapability(level, pos, state, blockEntity, context);
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
