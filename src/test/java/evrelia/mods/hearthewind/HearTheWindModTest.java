/*
 * Checks loading end to end. Before the registration event, the sound accessors fail. After it,
 * there is one fast_wind event followed by eight variants, in a fixed order. Each of these is
 * registered under the mod's namespace, listed in sounds.json and backed by an .ogg file. A single
 * client tick at flying speed then starts wind.
 */
package evrelia.mods.hearthewind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrelia.mods.hearthewind.client.TestGame;

class HearTheWindModTest {
    // In the order of the WindVariant constants.
    private static final List<String> VARIANT_NAMES = List.of(
            "wind_medium_cold_1", "wind_medium_cold_2", "wind_medium_cold_3", "wind_medium_regular_1",
            "wind_soft_regular_1", "wind_strong_regular_1", "wind_strong_regular_2", "wind_strong_regular_3");

    @Test
    void loadingRegistersTheSoundsAndAClientTickStartsWind(@TempDir Path gameDirectory) throws IOException {
        // Reading a sound before registration must throw IllegalStateException, so callers cannot
        // see half-loaded state.
        assertThrows(IllegalStateException.class, HearTheWindSounds::fastWind);

        TestGame.load();

        List<SoundEvent> sounds = new ArrayList<>(List.of(HearTheWindSounds.fastWind()));
        sounds.addAll(List.of(HearTheWindSounds.fastWindVariants()));
        List<String> names = new ArrayList<>(List.of("fast_wind"));
        names.addAll(VARIANT_NAMES);
        // The expected identifiers are fast_wind followed by the eight variants, all under the
        // mod's namespace. The order must match what the accessors return.
        assertEquals(names.stream().map(name -> Identifier.fromNamespaceAndPath(HearTheWind.MOD_ID, name)).toList(),
                sounds.stream().map(SoundEvent::location).toList());

        JsonObject soundList;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/assets/hear_the_wind/sounds.json"), StandardCharsets.UTF_8)) {
            soundList = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // sounds.json has exactly one entry per event, nine in all, so no event lacks an entry and
        // no entry is left over.
        assertEquals(names.size(), soundList.size());
        for (SoundEvent sound : sounds) {
            String name = sound.location().path();
            assertSame(sound, BuiltInRegistries.SOUND_EVENT.get(sound.location()));
            // Each entry's first sound names the event's own full identifier, and the file named
            // after its path must be on the classpath.
            assertEquals(sound.location().toString(), soundList.getAsJsonObject(name).getAsJsonArray("sounds").get(0).getAsString());
            assertNotNull(getClass().getResource("/assets/hear_the_wind/sounds/" + name + ".ogg"), name);
        }

        TestGame.client(gameDirectory);
        // A speed of 2.0 is above the default maximum of 1.65, so intensity is full, and one tick
        // starts exactly one layer.
        TestGame.fly(2.0D);
        TestGame.tick(1);
        assertEquals(1, TestGame.wind().size());
    }
}
