/*
 * Covers reading and writing the settings file in the game's config directory. On first use, all
 * eight keys are written with their defaults. Hand edits with a newer modification time are picked
 * up while playing. An older .properties file is carried over and kept. A file missing some keys
 * gains them and keeps its own lines. Unreadable values fall back to their defaults, out-of-range
 * values are clamped, and quotes and trailing comments are accepted. Each test then reads the
 * values the mod itself uses through HearTheWindConfig.current.
 */
package evrelia.mods.hearthewind.client;

import static evrelia.mods.hearthewind.client.TestGame.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HearTheWindConfigTest {
    private static final List<String> DEFAULT_LINES = List.of(
            "loudness = 1.00", "min_speed_blocks_per_tick = 0.75", "max_speed_blocks_per_tick = 1.65",
            "allow_ground_activation = false", "allow_elytra_activation = true", "allow_vehicle_activation = false",
            "allow_mount_activation = false", "disable_vanilla_elytra_sounds = false");

    @BeforeAll
    static void load() {
        TestGame.load();
    }

    @Test
    void firstUseWritesTheDefaultsAndHandEditsArePickedUpWhilePlaying(@TempDir Path gameDirectory) throws IOException {
        TestGame.client(gameDirectory);
        String text = Files.readString(settings());
        for (String line : DEFAULT_LINES) {
            assertTrue(text.contains(line + "\n"), line);
        }

        // Only the edited line changes; loudness then reads 2.5 after the 21 ticks editSettings
        // runs.
        TestGame.editSettings(text.replace("loudness = 1.00", "loudness = 2.50"));
        assertEquals(2.5F, current().loudness());
    }

    @Test
    void anOlderPropertiesFileIsCarriedOverAndLeftInPlace(@TempDir Path gameDirectory) throws IOException {
        Path legacy = gameDirectory.resolve("config").resolve("hear_the_wind-client.properties");
        Files.createDirectories(legacy.getParent());
        // The older format is key=value with no spaces. Carried over, it is written in the new
        // form with two decimals (2.5 becomes "2.50").
        Files.writeString(legacy, "loudness=2.5\nallow_ground_activation=true\n");

        TestGame.client(gameDirectory);

        String text = Files.readString(settings());
        assertTrue(text.contains("loudness = 2.50\n"));
        assertTrue(text.contains("allow_ground_activation = true\n"));
        assertTrue(current().allowGroundActivation());
        assertTrue(Files.exists(legacy));
    }

    @Test
    void aFileMissingKeysGainsThemAndKeepsItsOwn(@TempDir Path gameDirectory) throws IOException {
        Files.createDirectories(gameDirectory.resolve("config"));
        Files.writeString(gameDirectory.resolve("config").resolve("hear_the_wind-client.toml"), "loudness = 0.5");

        TestGame.client(gameDirectory);

        String text = Files.readString(settings());
        // The file's own line is kept as written, not reformatted to "0.50", and gains a newline;
        // the seven missing keys follow with their defaults.
        assertTrue(text.startsWith("loudness = 0.5\n"));
        for (String line : DEFAULT_LINES.subList(1, DEFAULT_LINES.size())) {
            assertTrue(text.contains(line + "\n"), line);
        }
        assertEquals(0.5F, current().loudness());
    }

    @Test
    void valuesFallBackWhenUnreadableAreClampedAndMayBeQuotedOrCommented(@TempDir Path gameDirectory) throws IOException {
        TestGame.client(gameDirectory);

        // Values that cannot be parsed fall back to their defaults: 1.0, 0.75 and true.
        HearTheWindConfig config = edited("loudness = loud\nmin_speed_blocks_per_tick = fast\nallow_elytra_activation = maybe\n");
        assertEquals(1.0F, config.loudness());
        assertEquals(0.75D, config.minSpeedBlocksPerTick());
        assertTrue(config.allowElytraActivation());

        // Loudness is capped at 4. The maximum speed is pushed to just above the minimum, so a
        // minimum of 2 makes the maximum 2.01.
        config = edited("loudness = 9\nmin_speed_blocks_per_tick = 2\nmax_speed_blocks_per_tick = 1\n");
        assertEquals(4.0F, config.loudness());
        assertEquals(2.0D, config.minSpeedBlocksPerTick());
        assertEquals(2.01D, config.maxSpeedBlocksPerTick(), 1.0E-9D);

        // Loudness has a floor of 0, and the maximum speed is capped at 64. The minimum is then
        // held 0.01 below it, so a minimum of 70 becomes 63.99.
        config = edited("loudness = -1\nmin_speed_blocks_per_tick = 70\nmax_speed_blocks_per_tick = 80\n");
        assertEquals(0.0F, config.loudness());
        assertEquals(63.99D, config.minSpeedBlocksPerTick(), 1.0E-9D);
        assertEquals(64.0D, config.maxSpeedBlocksPerTick());

        config = edited("loudness = \"1.5\" # louder\nallow_ground_activation = 'true' # on foot too\n");
        assertEquals(1.5F, config.loudness());
        assertTrue(config.allowGroundActivation());

        // A comment saved by an editor in another encoding than UTF-8 hides no value.
        Files.write(settings(), "# leiser f\u00fcr die Nacht\nloudness = 0.5\n".getBytes(StandardCharsets.ISO_8859_1));
        // The modification time is set a minute ahead so the change is noticed; then the client
        // ticks 21 times, as editSettings does.
        Files.setLastModifiedTime(settings(), FileTime.fromMillis(System.currentTimeMillis() + 60_000L));
        TestGame.tick(21);
        assertEquals(0.5F, current().loudness());
    }

    private static HearTheWindConfig edited(String text) throws IOException {
        TestGame.editSettings(text);
        return current();
    }

    /**
     * Reads the settings as the mod currently holds them for the current client.
     */
    private static HearTheWindConfig current() {
        return HearTheWindConfig.current(Minecraft.getInstance());
    }
}
