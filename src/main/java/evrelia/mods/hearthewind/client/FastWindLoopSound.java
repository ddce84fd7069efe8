/*
 * Plays one looping wind sound that stays on the player and fades its loudness toward a target
 * intensity set from outside. setTarget and requestStop only write targetIntensity; each tick
 * eases smoothedIntensity toward it, then derives volume and pitch from the smoothed value plus
 * slow sine wobbles. Detune and wobble phases are randomised per instance, so stacked layers drift
 * apart. Once the target is zero and the smoothed level has dropped to the stop threshold, or the
 * player disappears, the instance marks itself finished and never restarts.
 */
package evrelia.mods.hearthewind.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

import evrelia.mods.hearthewind.HearTheWindSounds;

final class FastWindLoopSound extends AbstractTickableSoundInstance {
    private final HearTheWindClient.WindVariant variant;
    private final float layerVolumeShare;
    private final float volumeWobbleScale;
    private final float basePitch;
    private final float pitchPhase;
    private final float volumePhase;
    private final float volumeWobbleRate;
    private float targetIntensity;
    /**
     * Starts at the same near-silent level as the initial volume, so the first ticks ramp up from
     * almost nothing.
     */
    private float smoothedIntensity = 0.001F;
    /**
     * Used until setTarget supplies the configured ceiling.
     */
    private float maxConfiguredVolume = HearTheWindClient.MAX_VOLUME;
    private int ageTicks;
    private boolean finished;

    FastWindLoopSound(
            HearTheWindClient.WindVariant variant,
            float layerVolumeShare,
            float layerPitchOffset,
            float volumeWobbleScale
    ) {
        // The variant's ordinal selects the matching sound from fastWindVariants.
        super(HearTheWindSounds.fastWindVariants()[variant.ordinal()], SoundSource.PLAYERS, RandomSource.create());
        Random windRandom = new Random();
        this.variant = variant;
        this.layerVolumeShare = layerVolumeShare;
        this.volumeWobbleScale = volumeWobbleScale;
        // Slight random detune and phase offsets so layered loops don't sound identical.
        this.basePitch = HearTheWindClient.BASE_PITCH + layerPitchOffset + (windRandom.nextFloat() * 2.0F - 1.0F) * HearTheWindClient.PITCH_VARIATION;
        // Random phases in the range 0 to 2π start each layer's sine wobble at a different point.
        this.pitchPhase = windRandom.nextFloat() * (float) Math.PI * 2.0F;
        this.volumePhase = windRandom.nextFloat() * (float) Math.PI * 2.0F;
        // Each layer wobbles at a rate between VOLUME_WOBBLE_RATE and VOLUME_WOBBLE_RATE plus its
        // variation.
        this.volumeWobbleRate = HearTheWindClient.VOLUME_WOBBLE_RATE + windRandom.nextFloat() * HearTheWindClient.VOLUME_WOBBLE_RATE_VARIATION;
        // Looping with no delay keeps the sound repeating without a gap until it is stopped.
        this.looping = true;
        this.delay = 0;
        this.volume = 0.001F;
        this.pitch = this.basePitch;

        // Places the sound on the player at creation when one exists; otherwise the first tick
        // positions it.
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            moveToPlayer(player);
        }
    }

    HearTheWindClient.WindVariant variant() {
        return this.variant;
    }

    boolean isFinished() {
        return this.finished;
    }

    /**
     * A finished instance ignores new targets, so bringing wind back needs a new instance. An
     * intensity of 1.4 is stored as 1.0, and a negative maximum volume as 0.
     */
    void setTarget(float intensity, float maxVolume) {
        if (this.finished) {
            return;
        }

        this.targetIntensity = clamp(intensity, 0.0F, 1.0F);
        this.maxConfiguredVolume = Math.max(maxVolume, 0.0F);
    }

    /**
     * Only clears the target; tick then fades the sound out and finishes it once it falls below
     * the stop threshold.
     */
    void requestStop() {
        this.targetIntensity = 0.0F;
    }

    /**
     * Ends at once with no fade and also tells the sound manager to drop this instance.
     */
    void forceStop() {
        finishNow();
        Minecraft.getInstance().getSoundManager().stop(this);
    }

    @Override
    public void tick() {
        // The tick count drives both sine wobbles below.
        this.ageTicks++;
        Minecraft minecraft = Minecraft.getInstance();
        HearTheWindConfig config = HearTheWindConfig.current(minecraft);
        Player player = minecraft.player;

        if (player == null) {
            forceStop();
            return;
        }

        // Applied every tick, so zero loudness keeps overriding any target that setTarget sets.
        if (config.loudness() <= 0.0F) {
            this.targetIntensity = 0.0F;
        }

        if (player != null) {
            moveToPlayer(player);
        }

        // Fade in faster than fading out.
        float intensityFadeRate = this.targetIntensity > this.smoothedIntensity ? HearTheWindClient.INTENSITY_ATTACK_RATE : HearTheWindClient.INTENSITY_RELEASE_RATE;
        // Moves a fixed fraction of the remaining gap each tick; with a rate of 0.1, a smoothed
        // value of 0.2 heading to 1.0 becomes 0.28.
        this.smoothedIntensity += (this.targetIntensity - this.smoothedIntensity) * intensityFadeRate;
        // Snapping stops the value from creeping toward the target forever and lets it reach the
        // target exactly.
        if (Math.abs(this.targetIntensity - this.smoothedIntensity) < 0.001F) {
            this.smoothedIntensity = this.targetIntensity;
        }

        float volumeWobble = 1.0F + (float) Math.sin(this.ageTicks * this.volumeWobbleRate + this.volumePhase) * HearTheWindClient.VOLUME_WOBBLE * this.volumeWobbleScale;
        // With a ceiling of 1.0, share 0.5, smoothed 0.8 and wobble 1.1, the volume is 0.44; the
        // clamp keeps it between 0 and the ceiling.
        this.volume = clamp(this.maxConfiguredVolume * this.layerVolumeShare * this.smoothedIntensity * volumeWobble, 0.0F, this.maxConfiguredVolume);

        float pitchWobble = (float) Math.sin(this.ageTicks * HearTheWindClient.PITCH_WOBBLE_RATE + this.pitchPhase) * HearTheWindClient.PITCH_WOBBLE;
        // Pitch rises with intensity, so stronger wind sounds higher, plus a small wobble offset
        // by this layer's random phase.
        this.pitch = this.basePitch + this.smoothedIntensity * HearTheWindClient.PITCH_SPEED_LIFT + pitchWobble;

        // A nonzero target keeps the sound alive however quiet it gets; only a zero target
        // together with a faded level ends it.
        if (this.targetIntensity <= 0.0F && this.smoothedIntensity <= HearTheWindClient.STOP_INTENSITY_THRESHOLD) {
            finishNow();
        }
    }

    /**
     * Sets the finished flag that makes setTarget a no-op, silences the sound, and stops it for
     * the sound manager.
     */
    private void finishNow() {
        this.finished = true;
        this.targetIntensity = 0.0F;
        this.smoothedIntensity = 0.0F;
        this.volume = 0.0F;
        stop();
    }

    private void moveToPlayer(Player player) {
        this.x = player.getX();
        this.y = player.getY();
        this.z = player.getZ();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
