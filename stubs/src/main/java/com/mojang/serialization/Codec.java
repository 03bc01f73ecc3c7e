// Stand-in for DataFixerUpper's Codec: turns a value into a saved plain value and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public interface Codec<T> {
    Codec<Float> FLOAT = of(value -> value, raw -> ((Number) raw).floatValue());

    Object encode(T value);

    /** The decoded value, or empty when the saved value is not a valid one. */
    Optional<T> parse(Object raw);

    static <T> Codec<T> of(Function<T, Object> encoder, Function<Object, T> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(T value) {
                return encoder.apply(value);
            }

            @Override
            public Optional<T> parse(Object raw) {
                // A decoder that throws gives empty here, while the library's parse returns a
                // DataResult with an error message instead.
                try {
                    return Optional.ofNullable(decoder.apply(raw));
                } catch (RuntimeException invalid) {
                    return Optional.empty();
                }
            }
        };
    }
}
