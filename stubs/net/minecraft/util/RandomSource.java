// Stand-in for the game's random source (Minecraft is not served here): the stand-in's sounds draw nothing from it.
package net.minecraft.util;

public final class RandomSource {
    private RandomSource() {
    }

    public static RandomSource create() {
        return new RandomSource();
    }
}
