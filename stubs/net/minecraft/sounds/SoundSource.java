// Stand-in for the game's sound categories (Minecraft is not served here): only the one the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
