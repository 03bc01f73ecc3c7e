// Stand-in for Minecraft's BlockItem: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(withBlockName(block, properties));
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    private static Item.Properties withBlockName(Block block, Item.Properties properties) {
        properties.descriptionId = block.getDescriptionId();
        return properties;
    }

    public Block getBlock() {
        return block;
    }
}
