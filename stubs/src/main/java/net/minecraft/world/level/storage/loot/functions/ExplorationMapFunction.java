// Stand-in for Minecraft's ExplorationMapFunction: structures are not generated here, so the map is left as it is.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;

public final class ExplorationMapFunction {
    private ExplorationMapFunction() {
    }

    public static Builder makeExplorationMap() {
        return new Builder();
    }

    public static class Builder implements LootItemFunction.Builder {
        private TagKey<Structure> destination;
        private Holder<MapDecorationType> mapDecoration;
        private byte zoom;
        private int searchRadius;
        private boolean skipKnownStructures;

        public Builder setDestination(TagKey<Structure> destination) {
            this.destination = destination;
            return this;
        }

        public Builder setMapDecoration(Holder<MapDecorationType> mapDecoration) {
            this.mapDecoration = mapDecoration;
            return this;
        }

        public Builder setZoom(byte zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setSearchRadius(int searchRadius) {
            this.searchRadius = searchRadius;
            return this;
        }

        public Builder setSkipKnownStructures(boolean skipKnownStructures) {
            this.skipKnownStructures = skipKnownStructures;
            return this;
        }

        @Override
        public LootItemFunction build() {
            // The settings above are stored but never read; the game's function turns an empty map
            // into a filled map pointing at the nearest matching structure.
            return (stack, random) -> stack;
        }
    }
}
