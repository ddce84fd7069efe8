// Stand-in for one of the game's registries (Minecraft is not served here): entries by id, each id once.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> entries = new HashMap<>();

    public void register(Identifier id, T value) {
        if (entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration: " + id);
        }
    }

    public T get(Identifier id) {
        return entries.get(id);
    }
}
