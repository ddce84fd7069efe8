/*
 * Drives HearTheWindClient through TestGame's scripted client, one fresh game directory per test.
 * Covers how wind layers start, fade and stack; which player states and settings let wind play;
 * the speed-to-intensity ramp; muting of the game's elytra loop; stopping on logout or when the
 * world is lost; the choice of variants; and the layer count while paused. Setters on
 * HearTheWindConfig change a setting directly, whereas TestGame.editSettings goes through the
 * file.
 */
package evrelia.mods.hearthewind.client;

import static evrelia.mods.hearthewind.client.TestGame.fly;
import static evrelia.mods.hearthewind.client.TestGame.tick;
import static evrelia.mods.hearthewind.client.TestGame.wind;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HearTheWindClientTest {
    private Minecraft minecraft;

    @BeforeAll
    static void load() {
        TestGame.load();
    }

    @BeforeEach
    void startClient(@TempDir Path gameDirectory) {
        // reset is static, so logging out first clears layers left over from the previous test
        // before the new client ticks.
        logOut();
        minecraft = TestGame.client(gameDirectory);
    }

    @Test
    void fastFlightLayersWindThatFadesWhenSlowingDownOrMuted() throws IOException {
        // At 2.0 blocks per tick, the first layer's volume has to rise on each of the first 11
        // ticks, which is its fade-in.
        fly(2.0D);
        float previousVolume = 0.0F;
        for (int tick = 1; tick <= 11; tick++) {
            tick(1);
            assertEquals(1, wind().size());
            assertTrue(wind().get(0).getVolume() > previousVolume);
            previousVolume = wind().get(0).getVolume();
        }
        // The layer follows the player; after 12 ticks of movement, both sit at the same x.
        assertEquals(minecraft.player.getX(), wind().get(0).getX());
        // The layers stack on a fixed schedule: the second starts on tick 12, and the third on
        // tick 54 (12 + 41 + 1).
        tick(1);
        assertEquals(2, wind().size());
        tick(41);
        assertEquals(2, wind().size());
        tick(1);
        assertEquals(3, wind().size());

        tick(30);
        List<SoundInstance> layers = wind();
        List<Float> volumes = layers.stream().map(SoundInstance::getVolume).toList();
        // Slowing to zero keeps the same three instances for 20 ticks at lower volumes, so layers
        // fade rather than restart. Within another 100 ticks, all of them are gone.
        fly(0.0D);
        tick(20);
        assertEquals(layers, wind());
        for (int layer = 0; layer < layers.size(); layer++) {
            assertTrue(layers.get(layer).getVolume() < volumes.get(layer));
        }
        tick(100);
        assertTrue(wind().isEmpty());

        fly(2.0D);
        tick(60);
        // Setting loudness to 0 by editing the file does not cut the layers (three remain after
        // the 21 ticks editSettings runs); they fade out over the next 100 ticks.
        TestGame.editSettings("loudness = 0\n");
        assertEquals(3, wind().size());
        tick(100);
        assertTrue(wind().isEmpty());
    }

    /**
     * Each case is tried for one tick from a clean start, as windStarts logs out after every
     * check. The cases in order: water, lava, spectator mode and zero health each block wind, as
     * does turning elytra activation off.
     */
    @Test
    void windStartsOnlyWhereTheSettingsAllow() {
        Player player = minecraft.player;
        fly(2.0D);
        assertTrue(windStarts());
        player.setInWater(true);
        assertFalse(windStarts());
        player.setInWater(false);
        player.setInLava(true);
        assertFalse(windStarts());
        player.setInLava(false);
        player.setSpectator(true);
        assertFalse(windStarts());
        player.setSpectator(false);
        player.setHealth(0.0F);
        assertFalse(windStarts());
        player.setHealth(20.0F);
        HearTheWindConfig.setAllowElytraActivation(false);
        assertFalse(windStarts());

        // Falling without the elytra still starts wind, but standing on the ground does not until
        // ground activation is allowed.
        player.setFallFlying(false);
        assertTrue(windStarts());
        player.setOnGround(true);
        assertFalse(windStarts());
        HearTheWindConfig.setAllowGroundActivation(true);
        assertTrue(windStarts());

        // When riding, speed is taken from the vehicle. Even with vehicle activation on, a
        // motionless boat starts nothing although the player's own motion is 2.0.
        Entity boat = new Entity();
        player.startRiding(boat);
        assertFalse(windStarts());
        HearTheWindConfig.setAllowVehicleActivation(true);
        assertFalse(windStarts());
        boat.setDeltaMovement(new Vec3(2.0D, 0.0D, 0.0D));
        assertTrue(windStarts());

        // A living mount is governed by its own setting: vehicle activation alone does not let a
        // moving horse start wind.
        LivingEntity horse = new LivingEntity();
        horse.setDeltaMovement(new Vec3(2.0D, 0.0D, 0.0D));
        player.startRiding(horse);
        assertFalse(windStarts());
        HearTheWindConfig.setAllowMountActivation(true);
        assertTrue(windStarts());
    }

    @Test
    void intensityRampsFromTheMinimumToTheMaximumSpeed() {
        // Intensity is (speed − 0.75) / (1.65 − 0.75), clamped to 0..1. For example, 1.2 gives
        // 0.45 / 0.9 = 0.5; 0.5 and 0.75 give 0; 1.65 and 3.0 give 1.
        float[] expected = {0.0F, 0.0F, 0.5F, 1.0F, 1.0F};
        double[] speeds = {0.5D, 0.75D, 1.2D, 1.65D, 3.0D};
        for (int index = 0; index < speeds.length; index++) {
            fly(speeds[index]);
            assertEquals(expected[index], HearTheWindClient.windIntensity(minecraft.player), 0.0001F);
        }
    }

    @Test
    void gameElytraSoundIsMutedOnlyWhenSet() {
        SoundManager sounds = minecraft.getSoundManager();
        HearTheWindConfig.setDisableVanillaElytraSounds(true);
        SoundInstance dropped = elytraLoop();
        sounds.play(dropped);
        assertFalse(sounds.getPlaying().contains(dropped));

        HearTheWindConfig.setDisableVanillaElytraSounds(false);
        SoundInstance playing = elytraLoop();
        sounds.play(playing);
        tick(1);
        assertTrue(sounds.getPlaying().contains(playing));

        HearTheWindConfig.setDisableVanillaElytraSounds(true);
        tick(1);
        assertFalse(sounds.getPlaying().contains(playing));
    }

    /**
     * Wind stops in three ways: at once on logout, and on the next tick once either the level or
     * the player is gone. Each time, 60 ticks of flight bring back all three layers.
     */
    @Test
    void leavingTheWorldStopsEveryLayerAtOnce() {
        fly(2.0D);
        tick(60);
        assertEquals(3, wind().size());
        logOut();
        assertTrue(wind().isEmpty());

        tick(60);
        assertEquals(3, wind().size());
        minecraft.level = null;
        tick(1);
        assertTrue(wind().isEmpty());

        minecraft.level = new ClientLevel();
        tick(60);
        assertEquals(3, wind().size());
        minecraft.player = null;
        tick(1);
        assertTrue(wind().isEmpty());
    }

    @Test
    void refreshedLayersAvoidTheVariantsInUse() {
        // Intensity 0.3: a primary and a secondary layer, both from the five soft and base variants.
        fly(0.75D + 0.3D * 0.9D);
        // Instances are collected in the order they first appear, so index 0 is the primary layer
        // and each later index is a refresh or the secondary layer.
        List<SoundInstance> started = new ArrayList<>();
        for (int tick = 0; tick < 1500; tick++) {
            tick(1);
            wind().stream().filter(sound -> !started.contains(sound)).forEach(started::add);
        }
        assertTrue(started.size() >= 8, "a primary, a secondary and at least six refreshes");
        // Every later start must differ from the primary layer's variant and from the one started
        // just before it. None may be a strong variant at this intensity.
        for (int index = 1; index < started.size(); index++) {
            String variant = variant(started.get(index));
            assertNotEquals(variant(started.get(0)), variant);
            assertNotEquals(variant(started.get(index - 1)), variant);
            assertFalse(variant.startsWith("wind_strong"), variant);
        }
    }

    @Test
    void atMostThreeLayersRetireWhileTheGameIsPaused() {
        fly(2.0D);
        tick(60);
        assertEquals(3, new HashSet<>(wind().stream().map(HearTheWindClientTest::variant).toList()).size());

        // Paused, the sound manager ticks nothing, so replaced layers can't fade out.
        minecraft.setScreenAndShow(new Screen(Component.literal("Game Menu")) {
        });
        int most = 0;
        for (int tick = 0; tick < 1000; tick++) {
            tick(1);
            most = Math.max(most, wind().size());
        }
        assertEquals(6, most);
    }

    /**
     * One tick, a check for any sound in the mod's namespace, then a logout so the next check
     * starts with no layers.
     */
    private boolean windStarts() {
        tick(1);
        boolean started = !wind().isEmpty();
        logOut();
        return started;
    }

    private static void logOut() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /**
     * For example, "wind_soft_regular_1", the path part of the sound's identifier.
     */
    private static String variant(SoundInstance sound) {
        return sound.getIdentifier().path();
    }

    /**
     * A new instance each call, so the contains checks test this exact sound. Its tick does
     * nothing, so it changes no state of its own.
     */
    private static SoundInstance elytraLoop() {
        return new AbstractTickableSoundInstance(SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, RandomSource.create()) {
            @Override
            public void tick() {
            }
        };
    }
}
