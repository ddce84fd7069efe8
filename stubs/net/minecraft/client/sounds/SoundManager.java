// Stand-in for the game's sound manager (Minecraft is not served here): keeps the playing sounds, no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Plays what the play-sound event leaves: nothing where a listener set it to null. */
    public void play(SoundInstance sound) {
        SoundInstance played = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (played != null && !playing.contains(played)) {
            playing.add(played);
        }
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stop(Identifier id, SoundSource source) {
        playing.removeIf(sound -> sound.getIdentifier().equals(id) && sound.getSource() == source);
    }

    /** Ticks each tickable sound still playing, then drops the ones that stopped. */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable && playing.contains(sound)) {
                tickable.tick();
            }
        }
        playing.removeIf(sound -> sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped());
    }

    public List<SoundInstance> getPlaying() {
        return List.copyOf(playing);
    }
}
