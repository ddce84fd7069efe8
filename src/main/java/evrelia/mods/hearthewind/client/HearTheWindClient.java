/*
 * Each client tick, this class turns the player's speed and movement state into a wind intensity
 * from 0 to 1 and uses it to drive up to three looping layers (primary, secondary, shimmer), plus
 * a list of replaced loops still winding down. handleClientTick is the only driver. It drops
 * finished loops, hard-stops everything when there is no world or player, and asks loops to stop
 * at zero loudness. Otherwise it starts the primary at once and adds the other layers once enough
 * consecutive active ticks and intensity build up, then pushes a target to every loop. All state
 * is static and shared across ticks; activeWindTicks gates both when layers start and when
 * secondary and shimmer are swapped for fresh variants.
 */
package evrelia.mods.hearthewind.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Client-side state machine for Hear the Wind's layered disturbed-air sound. */
public final class HearTheWindClient {
	/**
	 * One generator serves both variant picks and refresh intervals.
	 */
	private static final Random VARIANT_RANDOM = new Random();
	/**
	 * All eight constants in declaration order; also the last-resort pool when filtering leaves
	 * nothing.
	 */
	private static final List<WindVariant> WIND_VARIANTS = Collections.unmodifiableList(Arrays.asList(WindVariant.values()));
	/**
	 * Texture pool used below STRONG_VARIANT_MIN_INTENSITY; it holds everything except the three
	 * strong variants.
	 */
	private static final List<WindVariant> SOFT_AND_BASE_WIND_VARIANTS = Collections.unmodifiableList(Arrays.asList(
		WindVariant.MEDIUM_COLD_ONE,
		WindVariant.MEDIUM_COLD_TWO,
		WindVariant.MEDIUM_COLD_THREE,
		WindVariant.MEDIUM_REGULAR_ONE,
		WindVariant.SOFT_REGULAR_ONE
	));
	/**
	 * The shimmer layer always draws from this pool first.
	 */
	private static final List<WindVariant> STRONG_REGULAR_WIND_VARIANTS = Collections.unmodifiableList(Arrays.asList(
		WindVariant.STRONG_REGULAR_ONE,
		WindVariant.STRONG_REGULAR_TWO,
		WindVariant.STRONG_REGULAR_THREE
	));
	/**
	 * Each layer field is null when no loop of that layer is live; clearFinishedSounds nulls it
	 * once its loop reports finished.
	 */
	private static FastWindLoopSound primaryWindSound;
	private static FastWindLoopSound secondaryWindSound;
	private static FastWindLoopSound shimmerWindSound;
	/**
	 * Ordered oldest first, so retire can evict from index 0.
	 */
	private static final List<FastWindLoopSound> retiringWindSounds = new ArrayList<FastWindLoopSound>();
	/**
	 * Counts consecutive ticks with positive target intensity and drops back to 0 whenever
	 * intensity is zero or everything is stopped.
	 */
	private static int activeWindTicks;
	/**
	 * Both refresh fields hold absolute activeWindTicks values to compare against, not countdowns.
	 */
	private static int nextSecondaryRefreshTick;
	private static int nextShimmerRefreshTick;
	/**
	 * Each Method is cached with a searched flag, so a failed lookup (null) is not retried; the
	 * class of the first player seen decides the result for the whole run.
	 */
	private static Method onGroundMethod;
	private static boolean searchedOnGroundMethod;
	private static Method fallFlyingMethod;
	private static boolean searchedFallFlyingMethod;

	/**
	 * Scaled by config loudness each tick, e.g. loudness 0.5 gives a ceiling of 0.36.
	 */
	static final float MAX_VOLUME = 0.72F;
	static final float INTENSITY_ATTACK_RATE = 0.12F;
	static final float INTENSITY_RELEASE_RATE = 0.045F;
	static final float STOP_INTENSITY_THRESHOLD = 0.01F;
	static final float BASE_PITCH = 0.98F;
	static final float PITCH_VARIATION = 0.035F;
	static final float PITCH_SPEED_LIFT = 0.07F;
	static final float PITCH_WOBBLE = 0.012F;
	static final float PITCH_WOBBLE_RATE = 0.11F;
	static final float VOLUME_WOBBLE = 0.025F;
	static final float VOLUME_WOBBLE_RATE = 0.037F;
	static final float VOLUME_WOBBLE_RATE_VARIATION = 0.017F;
	/**
	 * The three layer shares add up to 1.0 (0.56 + 0.30 + 0.14).
	 */
	private static final float PRIMARY_LAYER_VOLUME_SHARE = 0.56F;
	private static final float SECONDARY_LAYER_VOLUME_SHARE = 0.30F;
	private static final float SHIMMER_LAYER_VOLUME_SHARE = 0.14F;
	/**
	 * Tick counts; at Minecraft's 20 ticks per second, 12 ticks is 0.6 s and 54 ticks is 2.7 s of
	 * continuous wind.
	 */
	private static final int SECONDARY_LAYER_START_TICKS = 12;
	private static final float SECONDARY_LAYER_MIN_INTENSITY = 0.18F;
	private static final float SECONDARY_LAYER_PITCH_OFFSET = 0.021F;
	private static final int SHIMMER_LAYER_START_TICKS = 54;
	private static final float SHIMMER_LAYER_MIN_INTENSITY = 0.52F;
	private static final float SHIMMER_LAYER_PITCH_OFFSET = -0.018F;
	/**
	 * Inclusive bounds for randomTicks, so 120 to 220 yields one of 101 intervals.
	 */
	private static final int SECONDARY_REFRESH_MIN_TICKS = 120;
	private static final int SECONDARY_REFRESH_MAX_TICKS = 220;
	private static final int SHIMMER_REFRESH_MIN_TICKS = 80;
	private static final int SHIMMER_REFRESH_MAX_TICKS = 160;
	private static final int MAX_RETIRING_WIND_SOUNDS = 3;
	private static final float STRONG_VARIANT_MIN_INTENSITY = 0.45F;
	private static final float PRIMARY_VOLUME_WOBBLE_SCALE = 0.55F;
	private static final float TEXTURE_VOLUME_WOBBLE_SCALE = 1.0F;
	private static final float SHIMMER_VOLUME_WOBBLE_SCALE = 1.25F;

	private HearTheWindClient() {
	}

	/**
	 * Finished loops are cleared before any layer field is read, so the null checks below see only
	 * live loops; the vanilla elytra stop runs even when there is no player.
	 */
	public static void handleClientTick(Minecraft minecraft) {
		HearTheWindConfig config = HearTheWindConfig.current(minecraft);
		if (config.disableVanillaElytraSounds()) {
			stopVanillaElytraSound(minecraft);
		}
		clearFinishedSounds();

		Player player = minecraft.player;
		if (minecraft.level == null || player == null) {
			stopAllImmediately();
			return;
		}

		// References are kept after requesting stops, so the loops can end on their own and are
		// nulled later by clearFinishedSounds.
		if (config.loudness() <= 0.0F) {
			requestAllStops();
			return;
		}

		float targetIntensity = windIntensity(player, config);

		if (targetIntensity > 0.0F) {
			activeWindTicks++;

			// The primary's variant is chosen once from the intensity at creation and is never
			// refreshed while it lives.
			if (primaryWindSound == null) {
				primaryWindSound = new FastWindLoopSound(selectPrimaryVariant(targetIntensity), PRIMARY_LAYER_VOLUME_SHARE, 0.0F, PRIMARY_VOLUME_WOBBLE_SCALE);
				minecraft.getSoundManager().play(primaryWindSound);
			}

			if (activeWindTicks >= SECONDARY_LAYER_START_TICKS && targetIntensity >= SECONDARY_LAYER_MIN_INTENSITY) {
				ensureSecondaryLayer(minecraft, targetIntensity);
			}

			if (activeWindTicks >= SHIMMER_LAYER_START_TICKS && targetIntensity >= SHIMMER_LAYER_MIN_INTENSITY) {
				ensureShimmerLayer(minecraft);
			}
		} else {
			activeWindTicks = 0;
		}

		// The primary gets the raw intensity, even 0, while secondary and shimmer get 0 below
		// their thresholds but keep their loop objects.
		float maxConfiguredVolume = MAX_VOLUME * config.loudness();
		if (primaryWindSound != null) {
			primaryWindSound.setTarget(targetIntensity, maxConfiguredVolume);
		}
		if (secondaryWindSound != null) {
			// With intensity 0.1, for example, the secondary's target is 0 because 0.1 is below
			// 0.18.
			secondaryWindSound.setTarget(targetIntensity >= SECONDARY_LAYER_MIN_INTENSITY ? targetIntensity : 0.0F, maxConfiguredVolume);
		}
		if (shimmerWindSound != null) {
			shimmerWindSound.setTarget(targetIntensity >= SHIMMER_LAYER_MIN_INTENSITY ? targetIntensity : 0.0F, maxConfiguredVolume);
		}
		// Retiring loops are always pushed toward zero intensity.
		for (FastWindLoopSound sound : retiringWindSounds) {
			sound.setTarget(0.0F, maxConfiguredVolume);
		}
	}

	public static void reset() {
		stopAllImmediately();
	}

	public static boolean shouldSuppressVanillaElytraSound(Minecraft minecraft) {
		return HearTheWindConfig.current(minecraft).disableVanillaElytraSounds();
	}

	private static void clearFinishedSounds() {
		if (primaryWindSound != null && primaryWindSound.isFinished()) {
			primaryWindSound = null;
		}
		if (secondaryWindSound != null && secondaryWindSound.isFinished()) {
			secondaryWindSound = null;
		}
		if (shimmerWindSound != null && shimmerWindSound.isFinished()) {
			shimmerWindSound = null;
		}
		retiringWindSounds.removeIf(FastWindLoopSound::isFinished);
	}

	/**
	 * The first call creates the layer and schedules its swap; later calls do nothing until
	 * activeWindTicks reaches that tick. For example, created at tick 12 with a drawn interval of
	 * 150, it is replaced at tick 162.
	 */
	private static void ensureSecondaryLayer(Minecraft minecraft, float targetIntensity) {
		FastWindLoopSound existing = secondaryWindSound;
		if (existing == null) {
			secondaryWindSound = createSecondaryLayer(targetIntensity);
			minecraft.getSoundManager().play(secondaryWindSound);
			nextSecondaryRefreshTick = activeWindTicks + randomTicks(SECONDARY_REFRESH_MIN_TICKS, SECONDARY_REFRESH_MAX_TICKS);
			return;
		}

		if (activeWindTicks < nextSecondaryRefreshTick) {
			return;
		}

		// createSecondaryLayer reads secondaryWindSound before it is reassigned, so the outgoing
		// variant is the one it tries to avoid.
		retire(existing);
		secondaryWindSound = createSecondaryLayer(targetIntensity);
		minecraft.getSoundManager().play(secondaryWindSound);
		nextSecondaryRefreshTick = activeWindTicks + randomTicks(SECONDARY_REFRESH_MIN_TICKS, SECONDARY_REFRESH_MAX_TICKS);
	}

	private static void ensureShimmerLayer(Minecraft minecraft) {
		FastWindLoopSound existing = shimmerWindSound;
		if (existing == null) {
			shimmerWindSound = createShimmerLayer();
			minecraft.getSoundManager().play(shimmerWindSound);
			nextShimmerRefreshTick = activeWindTicks + randomTicks(SHIMMER_REFRESH_MIN_TICKS, SHIMMER_REFRESH_MAX_TICKS);
			return;
		}

		if (activeWindTicks < nextShimmerRefreshTick) {
			return;
		}

		retire(existing);
		shimmerWindSound = createShimmerLayer();
		minecraft.getSoundManager().play(shimmerWindSound);
		nextShimmerRefreshTick = activeWindTicks + randomTicks(SHIMMER_REFRESH_MIN_TICKS, SHIMMER_REFRESH_MAX_TICKS);
	}

	/**
	 * The new secondary variant avoids those of the primary and shimmer and, when anything else
	 * remains, its own current one.
	 */
	private static FastWindLoopSound createSecondaryLayer(float targetIntensity) {
		return new FastWindLoopSound(
			selectReplacementVariant(textureVariantPool(targetIntensity), secondaryWindSound == null ? null : secondaryWindSound.variant(), variants(primaryWindSound, shimmerWindSound)),
			SECONDARY_LAYER_VOLUME_SHARE,
			SECONDARY_LAYER_PITCH_OFFSET,
			TEXTURE_VOLUME_WOBBLE_SCALE
		);
	}

	/**
	 * If the strong pool is fully excluded, selectVariant falls back to any non-excluded variant,
	 * so shimmer can end up non-strong.
	 */
	private static FastWindLoopSound createShimmerLayer() {
		return new FastWindLoopSound(
			selectReplacementVariant(STRONG_REGULAR_WIND_VARIANTS, shimmerWindSound == null ? null : shimmerWindSound.variant(), variants(primaryWindSound, secondaryWindSound)),
			SHIMMER_LAYER_VOLUME_SHARE,
			SHIMMER_LAYER_PITCH_OFFSET,
			SHIMMER_VOLUME_WOBBLE_SCALE
		);
	}

	private static List<WindVariant> variants(FastWindLoopSound first, FastWindLoopSound second) {
		List<WindVariant> variants = new ArrayList<WindVariant>();
		if (first != null) {
			variants.add(first.variant());
		}
		if (second != null) {
			variants.add(second.variant());
		}
		return variants;
	}

	/**
	 * Passes no exclusions, so the primary may share a variant with layers that are still live.
	 */
	private static WindVariant selectPrimaryVariant(float targetIntensity) {
		return selectVariant(textureVariantPool(targetIntensity), Collections.<WindVariant>emptyList());
	}

	/**
	 * An intensity of 0.45 gives all eight variants; 0.44 gives the five softer ones.
	 */
	private static List<WindVariant> textureVariantPool(float targetIntensity) {
		return targetIntensity >= STRONG_VARIANT_MIN_INTENSITY ? WIND_VARIANTS : SOFT_AND_BASE_WIND_VARIANTS;
	}

	/**
	 * Narrows step by step: pool minus exclusions, then all variants minus exclusions, then all
	 * variants. The last set is never empty, so nextInt always gets a positive bound.
	 */
	private static WindVariant selectVariant(List<WindVariant> pool, List<WindVariant> excluding) {
		List<WindVariant> candidates = filtered(pool, excluding);
		if (candidates.isEmpty()) {
			candidates = filtered(WIND_VARIANTS, excluding);
		}
		if (candidates.isEmpty()) {
			candidates = WIND_VARIANTS;
		}
		return candidates.get(VARIANT_RANDOM.nextInt(candidates.size()));
	}

	/**
	 * The current variant is excluded only if some candidate would remain. Example: shimmer's pool
	 * is the three strong variants; with the other layers on STRONG_REGULAR_ONE and _TWO and the
	 * current on _THREE, the pool empties but five others remain, so it picks a non-strong one.
	 */
	private static WindVariant selectReplacementVariant(List<WindVariant> pool, WindVariant currentVariant, List<WindVariant> unavailableVariants) {
		List<WindVariant> unavailableAndCurrent = new ArrayList<WindVariant>(unavailableVariants);
		if (currentVariant != null) {
			unavailableAndCurrent.add(currentVariant);
		}
		boolean canAvoidCurrent = currentVariant != null && (!filtered(pool, unavailableAndCurrent).isEmpty() || !filtered(WIND_VARIANTS, unavailableAndCurrent).isEmpty());
		return selectVariant(pool, canAvoidCurrent ? unavailableAndCurrent : unavailableVariants);
	}

	private static List<WindVariant> filtered(List<WindVariant> pool, List<WindVariant> excluding) {
		List<WindVariant> candidates = new ArrayList<WindVariant>();
		for (WindVariant variant : pool) {
			if (!excluding.contains(variant)) {
				candidates.add(variant);
			}
		}
		return candidates;
	}

	/**
	 * Both bounds are inclusive, and maxInclusive must not be below minInclusive.
	 */
	private static int randomTicks(int minInclusive, int maxInclusive) {
		return minInclusive + VARIANT_RANDOM.nextInt(maxInclusive - minInclusive + 1);
	}

	/**
	 * Puts a replaced loop into bounded fade-out retirement. The oldest retiring loops are force-stopped if too many build up.
	 */
	private static void retire(FastWindLoopSound sound) {
		// An already finished loop is not added, so it cannot take up a retiring slot.
		if (sound.isFinished()) {
			return;
		}
		sound.requestStop();
		retiringWindSounds.add(sound);
		// If a fourth loop arrives, the oldest is force-stopped and removed.
		while (retiringWindSounds.size() > MAX_RETIRING_WIND_SOUNDS) {
			retiringWindSounds.remove(0).forceStop();
		}
	}

	/**
	 * A soft stop: loops get requestStop and references stay until they finish.
	 */
	private static void requestAllStops() {
		activeWindTicks = 0;
		if (primaryWindSound != null) {
			primaryWindSound.requestStop();
		}
		if (secondaryWindSound != null) {
			secondaryWindSound.requestStop();
		}
		if (shimmerWindSound != null) {
			shimmerWindSound.requestStop();
		}
		for (FastWindLoopSound sound : retiringWindSounds) {
			sound.requestStop();
		}
	}

	/**
	 * A hard stop that also clears every reference and schedule, so the next wind starts from a
	 * fresh primary.
	 */
	private static void stopAllImmediately() {
		activeWindTicks = 0;
		if (primaryWindSound != null) {
			primaryWindSound.forceStop();
		}
		if (secondaryWindSound != null) {
			secondaryWindSound.forceStop();
		}
		if (shimmerWindSound != null) {
			shimmerWindSound.forceStop();
		}
		for (FastWindLoopSound sound : retiringWindSounds) {
			sound.forceStop();
		}
		primaryWindSound = null;
		secondaryWindSound = null;
		shimmerWindSound = null;
		retiringWindSounds.clear();
		nextSecondaryRefreshTick = 0;
		nextShimmerRefreshTick = 0;
	}

	private static void stopVanillaElytraSound(Minecraft minecraft) {
		// Stops by the elytra sound's location within the PLAYERS source only.
		minecraft.getSoundManager().stop(SoundEvents.ELYTRA_FLYING.location(), SoundSource.PLAYERS);
	}

	static float windIntensity(Player player) {
		return windIntensity(player, HearTheWindConfig.current(Minecraft.getInstance()));
	}

	/**
	 * Intensity rises linearly above the minimum speed. With min 0.5 and range 1.0, a speed of 0.8
	 * gives 0.3, 1.5 or more gives 1, and exactly 0.5 gives 0 because the check uses <=.
	 */
	static float windIntensity(Player player, HearTheWindConfig config) {
		if (!canActivateWind(player, config)) {
			return 0.0F;
		}

		double speed = movementSpeed(player, config);
		if (speed <= config.minSpeedBlocksPerTick()) {
			return 0.0F;
		}

		return (float) clamp((speed - config.minSpeedBlocksPerTick()) / config.speedFadeRangeBlocksPerTick(), 0.0, 1.0);
	}

	/**
	 * Riding is checked before elytra and ground, so a rider's own flight or ground state is
	 * ignored.
	 */
	private static boolean canActivateWind(Player player, HearTheWindConfig config) {
		if (!player.isAlive() || player.isSpectator() || player.isInWater() || player.isInLava()) {
			return false;
		}

		Entity vehicle = player.getVehicle();
		if (vehicle != null) {
			return canActivateWhileRiding(vehicle, config);
		}

		if (isFallFlying(player)) {
			return config.allowElytraActivation();
		}

		// Airborne players always qualify; grounded ones only if the config allows it. A missing
		// ground method counts as airborne.
		return !isOnGround(player) || config.allowGroundActivation();
	}

	private static boolean canActivateWhileRiding(Entity vehicle, HearTheWindConfig config) {
		// A LivingEntity vehicle counts as a mount; any other vehicle uses the vehicle setting.
		return vehicle instanceof LivingEntity ? config.allowMountActivation() : config.allowVehicleActivation();
	}

	private static double movementSpeed(Player player, HearTheWindConfig config) {
		Entity vehicle = player.getVehicle();
		// Uses the vehicle's per-tick motion only when riding is allowed; otherwise it uses the
		// player's own motion.
		if (vehicle != null && canActivateWhileRiding(vehicle, config)) {
			return vehicle.getDeltaMovement().length();
		}
		return player.getDeltaMovement().length();
	}

	private static boolean isOnGround(Player player) {
		Method method = findOnGroundMethod(player);
		if (method == null) {
			return false;
		}

		try {
			// Comparing against Boolean.TRUE also maps a null result to false.
			return Boolean.TRUE.equals(method.invoke(player));
		} catch (IllegalAccessException | InvocationTargetException exception) {
			return false;
		}
	}

	private static Method findOnGroundMethod(Player player) {
		if (searchedOnGroundMethod) {
			return onGroundMethod;
		}

		searchedOnGroundMethod = true;
		// Tries onGround first and falls back to isOnGround.
		onGroundMethod = findNoArgBooleanMethod(player.getClass(), "onGround");
		if (onGroundMethod == null) {
			onGroundMethod = findNoArgBooleanMethod(player.getClass(), "isOnGround");
		}
		return onGroundMethod;
	}

	private static boolean isFallFlying(Player player) {
		Method method = findFallFlyingMethod(player);
		if (method == null) {
			return false;
		}

		try {
			return Boolean.TRUE.equals(method.invoke(player));
		} catch (IllegalAccessException | InvocationTargetException exception) {
			return false;
		}
	}

	private static Method findFallFlyingMethod(Player player) {
		if (searchedFallFlyingMethod) {
			return fallFlyingMethod;
		}

		searchedFallFlyingMethod = true;
		fallFlyingMethod = findNoArgBooleanMethod(player.getClass(), "isFallFlying");
		return fallFlyingMethod;
	}

	private static Method findNoArgBooleanMethod(Class<?> type, String name) {
		try {
			// getMethod finds only public methods, inherited ones included; a Boolean-returning
			// method is rejected because only primitive boolean is accepted.
			Method method = type.getMethod(name);
			if (method.getReturnType() != boolean.class) {
				return null;
			}
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The declaration order sets WIND_VARIANTS's order; the three strong variants are last.
	 */
	enum WindVariant {
		MEDIUM_COLD_ONE,
		MEDIUM_COLD_TWO,
		MEDIUM_COLD_THREE,
		MEDIUM_REGULAR_ONE,
		SOFT_REGULAR_ONE,
		STRONG_REGULAR_ONE,
		STRONG_REGULAR_TWO,
		STRONG_REGULAR_THREE
	}
}
