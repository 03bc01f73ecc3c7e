// Stand-in for Minecraft's DoubleBlockCombiner: joins the two halves of a double block for a caller.
package net.minecraft.world.level.block;

public interface DoubleBlockCombiner {
    interface Combiner<S, T> {
        T acceptDouble(S first, S second);

        T acceptSingle(S single);

        T acceptNone();
    }

    interface NeighborCombineResult<S> {
        <T> T apply(Combiner<? super S, T> combiner);
    }

    static <S> NeighborCombineResult<S> pair(S first, S second) {
        return new NeighborCombineResult<>() {
            @Override
            public <T> T apply(Combiner<? super S, T> combiner) {
                return combiner.acceptDouble(first, second);
            }
        };
    }

    static <S> NeighborCombineResult<S> single(S single) {
        return new NeighborCombineResult<>() {
            @Override
            public <T> T apply(Combiner<? super S, T> combiner) {
                return combiner.acceptSingle(single);
            }
        };
    }

    static <S> NeighborCombineResult<S> none() {
        return new NeighborCombineResult<>() {
            @Override
            public <T> T apply(Combiner<? super S, T> combiner) {
                return combiner.acceptNone();
            }
        };
    }
}
