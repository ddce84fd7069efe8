// Stand-in for the game's sound event (Minecraft is not served here): the id a sound is played by.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    /** The game lets such a sound be heard as far as its volume carries; the stand-in plays no audio. */
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
