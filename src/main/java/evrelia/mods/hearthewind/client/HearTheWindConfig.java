/*
 * Holds the client settings for a wind sound as an immutable snapshot of eight values, kept in a
 * static field that callers read through current(Minecraft). Polling that method checks the config
 * file now and then: it creates or migrates the file, appends any missing keys, and reloads only
 * when the path or modification time has changed. Each setter copies the current snapshot with one
 * field replaced, runs it through validated, stores it and rewrites the whole file. It records the
 * new modification time so the next poll does not reload its own write. Parsing is a lenient
 * key/value reader that allows '=' or ':' separators, '#' comments and quoted values.
 */
package evrelia.mods.hearthewind.client;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Instances are never changed after construction; every change builds a new snapshot and swaps the
 * static reference.
 */
final class HearTheWindConfig {
	private static final String FILE_NAME = "hear_the_wind-client.toml";
	private static final String LEGACY_FILE_NAME = "hear_the_wind-client.properties";
	/**
	 * Counted in calls to current(Minecraft), not in real time. Because the counter runs down from
	 * 20 to 0 before the check fires, checks are 21 calls apart.
	 */
	private static final int RELOAD_INTERVAL_TICKS = 20;
	private static final float DEFAULT_LOUDNESS = 1.0F;
	private static final double DEFAULT_MIN_SPEED_BLOCKS_PER_TICK = 0.75D;
	private static final double DEFAULT_MAX_SPEED_BLOCKS_PER_TICK = 1.65D;
	private static final boolean DEFAULT_ALLOW_GROUND_ACTIVATION = false;
	private static final boolean DEFAULT_ALLOW_ELYTRA_ACTIVATION = true;
	private static final boolean DEFAULT_ALLOW_VEHICLE_ACTIVATION = false;
	private static final boolean DEFAULT_ALLOW_MOUNT_ACTIVATION = false;
	private static final boolean DEFAULT_DISABLE_VANILLA_ELYTRA_SOUNDS = false;
	private static final float MIN_LOUDNESS = 0.0F;
	private static final float MAX_LOUDNESS = 4.0F;
	private static final double MIN_SPEED_BLOCKS_PER_TICK = 0.0D;
	private static final double MAX_SPEED_BLOCKS_PER_TICK = 64.0D;
	/**
	 * Smallest gap kept between the minimum and maximum speed, so the fade range does not collapse
	 * to zero.
	 */
	private static final double MIN_SPEED_RANGE_BLOCKS_PER_TICK = 0.01D;

	/**
	 * Starts as the built-in defaults. The first call to current(Minecraft) replaces it, because
	 * the counter starts at 0.
	 */
	private static HearTheWindConfig current = defaults();
	/**
	 * Together with lastModifiedTime, records which file version the snapshot came from. A null
	 * time after an I/O failure never equals a real time, so the next check reloads.
	 */
	private static Path currentPath;
	private static FileTime lastModifiedTime;
	private static int ticksUntilReloadCheck;

	private final float loudness;
	private final double minSpeedBlocksPerTick;
	private final double maxSpeedBlocksPerTick;
	private final boolean allowGroundActivation;
	private final boolean allowElytraActivation;
	private final boolean allowVehicleActivation;
	private final boolean allowMountActivation;
	private final boolean disableVanillaElytraSounds;

	private HearTheWindConfig(
			float loudness,
			double minSpeedBlocksPerTick,
			double maxSpeedBlocksPerTick,
			boolean allowGroundActivation,
			boolean allowElytraActivation,
			boolean allowVehicleActivation,
			boolean allowMountActivation,
			boolean disableVanillaElytraSounds) {
		this.loudness = loudness;
		this.minSpeedBlocksPerTick = minSpeedBlocksPerTick;
		this.maxSpeedBlocksPerTick = maxSpeedBlocksPerTick;
		this.allowGroundActivation = allowGroundActivation;
		this.allowElytraActivation = allowElytraActivation;
		this.allowVehicleActivation = allowVehicleActivation;
		this.allowMountActivation = allowMountActivation;
		this.disableVanillaElytraSounds = disableVanillaElytraSounds;
	}

	/**
	 * Trace: the first call reloads and sets the counter to 20. The next 20 calls count it down to
	 * 0, and the 22nd call checks the file again. Callers get the cached snapshot between checks.
	 */
	static HearTheWindConfig current(Minecraft minecraft) {
		if (ticksUntilReloadCheck <= 0) {
			reloadIfChanged(minecraft);
			ticksUntilReloadCheck = RELOAD_INTERVAL_TICKS;
		} else {
			ticksUntilReloadCheck--;
		}

		return current;
	}

	/**
	 * Every setter reads through current(Minecraft) first, so a due file check runs before the
	 * change and edits made on disk are kept for the other fields. apply then resets the counter
	 * and writes the file.
	 */
	static void setLoudness(float loudness) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setMinSpeedBlocksPerTick(double minSpeedBlocksPerTick) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setMaxSpeedBlocksPerTick(double maxSpeedBlocksPerTick) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setAllowGroundActivation(boolean allowGroundActivation) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setAllowElytraActivation(boolean allowElytraActivation) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setAllowVehicleActivation(boolean allowVehicleActivation) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				allowVehicleActivation,
				values.allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setAllowMountActivation(boolean allowMountActivation) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				allowMountActivation,
				values.disableVanillaElytraSounds));
	}

	static void setDisableVanillaElytraSounds(boolean disableVanillaElytraSounds) {
		HearTheWindConfig values = current(Minecraft.getInstance());
		apply(validated(
				values.loudness,
				values.minSpeedBlocksPerTick,
				values.maxSpeedBlocksPerTick,
				values.allowGroundActivation,
				values.allowElytraActivation,
				values.allowVehicleActivation,
				values.allowMountActivation,
				disableVanillaElytraSounds));
	}

	static void reset() {
		apply(defaults());
	}

	float loudness() {
		return this.loudness;
	}

	double minSpeedBlocksPerTick() {
		return this.minSpeedBlocksPerTick;
	}

	double maxSpeedBlocksPerTick() {
		return this.maxSpeedBlocksPerTick;
	}

	/**
	 * For any non-NaN input the validation leaves this above zero. It is usually at least 0.01,
	 * and less only when the minimum lies within 0.01 of 64.
	 */
	double speedFadeRangeBlocksPerTick() {
		return this.maxSpeedBlocksPerTick - this.minSpeedBlocksPerTick;
	}

	boolean allowGroundActivation() {
		return this.allowGroundActivation;
	}

	boolean allowElytraActivation() {
		return this.allowElytraActivation;
	}

	boolean allowVehicleActivation() {
		return this.allowVehicleActivation;
	}

	boolean allowMountActivation() {
		return this.allowMountActivation;
	}

	boolean disableVanillaElytraSounds() {
		return this.disableVanillaElytraSounds;
	}

	/**
	 * ensureConfigFile runs before the modification time is read, because appending missing keys
	 * changes that time. Reading it afterwards stops the appended file from counting as an
	 * unrelated edit.
	 */
	private static void reloadIfChanged(Minecraft minecraft) {
		Path path = configPath(minecraft);

		try {
			ensureConfigFile(path);

			FileTime modifiedTime = Files.getLastModifiedTime(path);
			if (path.equals(currentPath) && modifiedTime.equals(lastModifiedTime)) {
				return;
			}

			// The path is compared as well as the time, since the game directory is looked up
			// again on every check.
			current = load(path);
			currentPath = path;
			lastModifiedTime = modifiedTime;
		} catch (IOException exception) {
			current = defaults();
			currentPath = path;
			lastModifiedTime = null;
		}
	}

	/**
	 * Resetting the counter delays the next file check by a full interval after a change.
	 */
	private static void apply(HearTheWindConfig values) {
		current = values;
		ticksUntilReloadCheck = RELOAD_INTERVAL_TICKS;

		Path path = configPath(Minecraft.getInstance());
		try {
			Path parent = path.getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}

			// The whole file is rewritten with the standard header, so comments or extra keys the
			// user added are lost.
			Files.write(path, defaultFileContents(values).getBytes(StandardCharsets.UTF_8));
			currentPath = path;
			// Recording the time of this write makes the next check treat the file as unchanged,
			// so the in-memory value is kept. Values are written with two decimals, so loudness
			// 1.234 stays 1.234 in memory while the file holds 1.23 until the file is next
			// reloaded.
			lastModifiedTime = Files.getLastModifiedTime(path);
		} catch (IOException exception) {
			currentPath = path;
			lastModifiedTime = null;
		}
	}

	private static HearTheWindConfig validated(
			float loudness,
			double minSpeedBlocksPerTick,
			double maxSpeedBlocksPerTick,
			boolean allowGroundActivation,
			boolean allowElytraActivation,
			boolean allowVehicleActivation,
			boolean allowMountActivation,
			boolean disableVanillaElytraSounds) {
		// Both speeds are clamped to [0, 64] first, then the gap is enforced in two steps.
		// Example: min 1.0, max 0.5 → max becomes 1.01. Example: min 64, max 10 → max becomes 64,
		// then the second step lowers min to 63.99.
		float normalizedLoudness = (float) clamp(loudness, MIN_LOUDNESS, MAX_LOUDNESS);
		double normalizedMinSpeed = clamp(minSpeedBlocksPerTick, MIN_SPEED_BLOCKS_PER_TICK, MAX_SPEED_BLOCKS_PER_TICK);
		double normalizedMaxSpeed = clamp(maxSpeedBlocksPerTick, MIN_SPEED_BLOCKS_PER_TICK, MAX_SPEED_BLOCKS_PER_TICK);
		if (normalizedMaxSpeed < normalizedMinSpeed + MIN_SPEED_RANGE_BLOCKS_PER_TICK) {
			normalizedMaxSpeed = Math.min(MAX_SPEED_BLOCKS_PER_TICK, normalizedMinSpeed + MIN_SPEED_RANGE_BLOCKS_PER_TICK);
		}
		// Reached only when raising max hit the 64 cap, so the minimum is lowered instead.
		if (normalizedMaxSpeed <= normalizedMinSpeed) {
			normalizedMinSpeed = Math.max(MIN_SPEED_BLOCKS_PER_TICK, normalizedMaxSpeed - MIN_SPEED_RANGE_BLOCKS_PER_TICK);
		}

		return new HearTheWindConfig(
				normalizedLoudness,
				normalizedMinSpeed,
				normalizedMaxSpeed,
				allowGroundActivation,
				allowElytraActivation,
				allowVehicleActivation,
				allowMountActivation,
				disableVanillaElytraSounds);
	}

	/**
	 * Applies the same clamping and two-step gap rules as validated. A change to one should be
	 * mirrored in the other, or files and setters will accept different combinations.
	 */
	private static HearTheWindConfig load(Path path) throws IOException {
		Map<String, String> values = loadValues(path);
		float loudness = (float) clamp(
				doubleProperty(values, "loudness", DEFAULT_LOUDNESS),
				MIN_LOUDNESS,
				MAX_LOUDNESS);
		double minSpeed = clamp(
				doubleProperty(values, "min_speed_blocks_per_tick", DEFAULT_MIN_SPEED_BLOCKS_PER_TICK),
				MIN_SPEED_BLOCKS_PER_TICK,
				MAX_SPEED_BLOCKS_PER_TICK);
		double maxSpeed = clamp(
				doubleProperty(values, "max_speed_blocks_per_tick", DEFAULT_MAX_SPEED_BLOCKS_PER_TICK),
				MIN_SPEED_BLOCKS_PER_TICK,
				MAX_SPEED_BLOCKS_PER_TICK);
		if (maxSpeed < minSpeed + MIN_SPEED_RANGE_BLOCKS_PER_TICK) {
			maxSpeed = Math.min(MAX_SPEED_BLOCKS_PER_TICK, minSpeed + MIN_SPEED_RANGE_BLOCKS_PER_TICK);
		}
		if (maxSpeed <= minSpeed) {
			minSpeed = Math.max(MIN_SPEED_BLOCKS_PER_TICK, maxSpeed - MIN_SPEED_RANGE_BLOCKS_PER_TICK);
		}
		boolean allowGroundActivation = booleanProperty(values, "allow_ground_activation", DEFAULT_ALLOW_GROUND_ACTIVATION);
		boolean allowElytraActivation = booleanProperty(values, "allow_elytra_activation", DEFAULT_ALLOW_ELYTRA_ACTIVATION);
		boolean allowVehicleActivation = booleanProperty(values, "allow_vehicle_activation", DEFAULT_ALLOW_VEHICLE_ACTIVATION);
		boolean allowMountActivation = booleanProperty(values, "allow_mount_activation", DEFAULT_ALLOW_MOUNT_ACTIVATION);
		boolean disableVanillaElytraSounds = booleanProperty(values, "disable_vanilla_elytra_sounds", DEFAULT_DISABLE_VANILLA_ELYTRA_SOUNDS);

		return new HearTheWindConfig(
				loudness,
				minSpeed,
				maxSpeed,
				allowGroundActivation,
				allowElytraActivation,
				allowVehicleActivation,
				allowMountActivation,
				disableVanillaElytraSounds);
	}

	/**
	 * Matching ignores case and surrounding spaces, so "TRUE" gives true. Any other word, such as
	 * "yes", gives the fallback, as does a missing key.
	 */
	private static boolean booleanProperty(Map<String, String> values, String name, boolean fallback) {
		String value = values.get(name);
		if (value == null) {
			return fallback;
		}

		if ("true".equalsIgnoreCase(value.trim())) {
			return true;
		}
		if ("false".equalsIgnoreCase(value.trim())) {
			return false;
		}

		return fallback;
	}

	private static double doubleProperty(Map<String, String> values, String name, double fallback) {
		String value = values.get(name);
		if (value == null) {
			return fallback;
		}

		try {
			// Underscores are removed first, so the TOML-style "1_000" reads as 1000. Unparseable
			// text gives the fallback instead of failing the whole load.
			return Double.parseDouble(value.trim().replace("_", ""));
		} catch (NumberFormatException exception) {
			return fallback;
		}
	}

	/**
	 * An existing file is only topped up with missing keys. A new file is seeded from the legacy
	 * properties file in the same directory when that file exists and can be read, and from
	 * defaults otherwise. The legacy file is left where it is.
	 */
	private static void ensureConfigFile(Path path) throws IOException {
		Path parent = path.getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}

		if (Files.exists(path)) {
			appendMissingDefaults(path);
			return;
		}

		HearTheWindConfig initialValues = defaults();
		Path legacyPath = legacyConfigPath(path);
		if (Files.exists(legacyPath)) {
			try {
				// The legacy file goes through the same lenient parser, so its key=value lines are
				// read with the current key names.
				initialValues = load(legacyPath);
			} catch (IOException exception) {
				initialValues = defaults();
			}
		}

		Files.write(path, defaultFileContents(initialValues).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Keys present with an invalid value are not touched, since only absent keys are added. The
	 * added lines carry the defaults, not the current in-memory values.
	 */
	private static void appendMissingDefaults(Path path) throws IOException {
		Map<String, String> values = loadValues(path);
		StringBuilder missingDefaults = new StringBuilder();
		appendMissingDefault(values, missingDefaults, "loudness", format(DEFAULT_LOUDNESS));
		appendMissingDefault(values, missingDefaults, "min_speed_blocks_per_tick", format(DEFAULT_MIN_SPEED_BLOCKS_PER_TICK));
		appendMissingDefault(values, missingDefaults, "max_speed_blocks_per_tick", format(DEFAULT_MAX_SPEED_BLOCKS_PER_TICK));
		appendMissingDefault(values, missingDefaults, "allow_ground_activation", Boolean.toString(DEFAULT_ALLOW_GROUND_ACTIVATION));
		appendMissingDefault(values, missingDefaults, "allow_elytra_activation", Boolean.toString(DEFAULT_ALLOW_ELYTRA_ACTIVATION));
		appendMissingDefault(values, missingDefaults, "allow_vehicle_activation", Boolean.toString(DEFAULT_ALLOW_VEHICLE_ACTIVATION));
		appendMissingDefault(values, missingDefaults, "allow_mount_activation", Boolean.toString(DEFAULT_ALLOW_MOUNT_ACTIVATION));
		appendMissingDefault(values, missingDefaults, "disable_vanilla_elytra_sounds", Boolean.toString(DEFAULT_DISABLE_VANILLA_ELYTRA_SOUNDS));

		if (missingDefaults.length() > 0) {
			Files.write(
					path,
					("\n" + missingDefaults).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.APPEND);
		}
	}

	private static void appendMissingDefault(Map<String, String> values, StringBuilder missingDefaults, String name, String value) {
		if (!values.containsKey(name)) {
			missingDefaults.append(name).append(" = ").append(value).append("\n");
		}
	}

	/**
	 * Writes whatever values it is given, not only defaults. Both apply and the first-time file
	 * creation use it.
	 */
	private static String defaultFileContents(HearTheWindConfig values) {
		return "# Hear the Wind client config\n"
				+ "# loudness is an overall wind sound multiplier. 0 disables the wind loop; 1 is default.\n"
				+ "# min_speed_blocks_per_tick is the eligible movement speed where the wind starts fading in.\n"
				+ "# max_speed_blocks_per_tick is the eligible movement speed where the wind reaches full configured volume.\n"
				+ "# allow_ground_activation lets sprinting and other on-foot ground movement trigger wind.\n"
				+ "# allow_elytra_activation lets Elytra flight trigger wind.\n"
				+ "# allow_vehicle_activation lets non-living ridden vehicles, such as boats and minecarts, trigger wind.\n"
				+ "# allow_mount_activation lets living mounts, such as horses, pigs, camels, and striders, trigger wind.\n"
				+ "# disable_vanilla_elytra_sounds mutes Minecraft's built-in Elytra flying sound when true.\n"
				+ "loudness = " + format(values.loudness) + "\n"
				+ "min_speed_blocks_per_tick = " + format(values.minSpeedBlocksPerTick) + "\n"
				+ "max_speed_blocks_per_tick = " + format(values.maxSpeedBlocksPerTick) + "\n"
				+ "allow_ground_activation = " + values.allowGroundActivation + "\n"
				+ "allow_elytra_activation = " + values.allowElytraActivation + "\n"
				+ "allow_vehicle_activation = " + values.allowVehicleActivation + "\n"
				+ "allow_mount_activation = " + values.allowMountActivation + "\n"
				+ "disable_vanilla_elytra_sounds = " + values.disableVanillaElytraSounds + "\n";
	}

	/**
	 * Locale.ROOT keeps '.' as the decimal mark, so Double.parseDouble can read the file back in
	 * any user locale.
	 */
	private static String format(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static Path configPath(Minecraft minecraft) {
		return gameDirectory(minecraft).resolve("config").resolve(FILE_NAME);
	}

	private static Path legacyConfigPath(Path path) {
		return path.resolveSibling(LEGACY_FILE_NAME);
	}

	/**
	 * The file is treated as flat: a section header such as "[x]" has no separator and is skipped,
	 * and keys under it land in the same map. A repeated key keeps its last value.
	 */
	private static Map<String, String> loadValues(Path path) throws IOException {
		Map<String, String> values = new HashMap<>();
		for (String line : new String(Files.readAllBytes(path), StandardCharsets.UTF_8).lines().toList()) {
			String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith("#")) {
				continue;
			}

			int separator = separatorIndex(trimmed);
			// A separator at index 0 leaves no name, and -1 means no separator at all. Both kinds
			// of line are ignored.
			if (separator <= 0) {
				continue;
			}

			String name = trimmed.substring(0, separator).trim();
			String value = unquote(stripInlineComment(trimmed.substring(separator + 1).trim()).trim());
			if (!name.isEmpty()) {
				values.put(name, value);
			}
		}

		return values;
	}

	private static int separatorIndex(String line) {
		// '=' wins over ':' when both appear, so "name = a:b" splits at '=' and keeps "a:b" as the
		// value.
		int equals = line.indexOf('=');
		if (equals >= 0) {
			return equals;
		}

		return line.indexOf(':');
	}

	/**
	 * A '#' inside single or double quotes is kept. Backslash escapes are honoured only inside
	 * double quotes. Example: "a#b" # note → "a#b" followed by a space, which the caller trims.
	 */
	private static String stripInlineComment(String value) {
		boolean quoted = false;
		boolean escaped = false;
		char quote = 0;

		for (int index = 0; index < value.length(); index++) {
			char character = value.charAt(index);
			if (escaped) {
				escaped = false;
				continue;
			}

			if (quoted && quote == '"' && character == '\\') {
				escaped = true;
				continue;
			}

			if (character == '"' || character == '\'') {
				if (!quoted) {
					quoted = true;
					quote = character;
				} else if (quote == character) {
					quoted = false;
					quote = 0;
				}
				continue;
			}

			if (!quoted && character == '#') {
				return value.substring(0, index);
			}
		}

		return value;
	}

	/**
	 * Only a matching pair of outer quotes is removed. Escape sequences inside are left as they
	 * are.
	 */
	private static String unquote(String value) {
		if (value.length() < 2) {
			return value;
		}

		char first = value.charAt(0);
		char last = value.charAt(value.length() - 1);
		if ((first == '"' && last == '"') || (first == '\'' && last == '\'')) {
			return value.substring(1, value.length() - 1);
		}

		return value;
	}

	// The game directory is exposed as a field or a method depending on the mappings in use.
	private static Path gameDirectory(Minecraft minecraft) {
		Object gameDirectory = fieldValue(minecraft, "gameDirectory");
		if (gameDirectory == null) {
			gameDirectory = methodValue(minecraft, "gameDirectory");
		}
		if (gameDirectory == null) {
			gameDirectory = methodValue(minecraft, "getGameDirectory");
		}

		if (gameDirectory instanceof File) {
			return ((File) gameDirectory).toPath();
		}
		if (gameDirectory instanceof Path) {
			return (Path) gameDirectory;
		}

		return Paths.get(".").toAbsolutePath().normalize();
	}

	/**
	 * getField finds public fields, inherited ones included. A missing or inaccessible field gives
	 * null, which lets the caller try the next lookup.
	 */
	private static Object fieldValue(Object instance, String name) {
		try {
			Field field = instance.getClass().getField(name);
			return field.get(instance);
		} catch (IllegalAccessException | NoSuchFieldException exception) {
			return null;
		}
	}

	/**
	 * Only public methods with no arguments are looked up. Missing methods, access failures and
	 * exceptions thrown by the method all give null.
	 */
	private static Object methodValue(Object instance, String name) {
		try {
			Method method = instance.getClass().getMethod(name);
			return method.invoke(instance);
		} catch (ReflectiveOperationException exception) {
			return null;
		}
	}

	/**
	 * Not passed through validated. The default speeds already sit inside the range and are 0.9
	 * apart.
	 */
	private static HearTheWindConfig defaults() {
		return new HearTheWindConfig(
				DEFAULT_LOUDNESS,
				DEFAULT_MIN_SPEED_BLOCKS_PER_TICK,
				DEFAULT_MAX_SPEED_BLOCKS_PER_TICK,
				DEFAULT_ALLOW_GROUND_ACTIVATION,
				DEFAULT_ALLOW_ELYTRA_ACTIVATION,
				DEFAULT_ALLOW_VEHICLE_ACTIVATION,
				DEFAULT_ALLOW_MOUNT_ACTIVATION,
				DEFAULT_DISABLE_VANILLA_ELYTRA_SOUNDS);
	}

	/**
	 * A NaN value passes through unchanged, because Math.min and Math.max both return NaN for it.
	 */
	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
