// Stand-in for DataFixerUpper's Codec (host API, not rebuilt): turns a JSON element into a value; only decoding.
package com.mojang.serialization;

import java.util.function.Supplier;

import com.google.gson.JsonElement;

public interface Codec<A> {
    // Reads a value from JSON; a shape it cannot read throws IllegalArgumentException.
    A parse(JsonElement json);

    // A codec that reads no fields: every input gives the supplier's value.
    static <A> Codec<A> unit(Supplier<A> value) {
        return json -> value.get();
    }
}
