// Stand-in for a sound the game ticks while it plays (Minecraft is not served here).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends SoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    public abstract void tick();

    public boolean isStopped() {
        return stopped;
    }

    /** The sound manager drops a stopped sound on its next tick. */
    protected final void stop() {
        stopped = true;
    }
}
