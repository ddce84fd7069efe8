// Stand-in for the game's own sound events (Minecraft is not served here): only the one the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ELYTRA_FLYING = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "item.elytra.flying"));

    private SoundEvents() {
    }
}
