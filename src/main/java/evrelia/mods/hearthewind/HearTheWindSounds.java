/*
 * Declares the mod's sound events in a deferred register and hands out the resolved SoundEvent
 * objects. Each constant name is used both as the registry path and as the event's identifier
 * path, so a name like fast_wind becomes hear_the_wind:fast_wind. The suppliers only resolve after
 * register has attached the deferred register to the mod event bus and the registry event has run,
 * so fastWind and fastWindVariants should be called only after that point. fastWindVariants
 * returns a fresh array whose order pairs each sound with a wind variant ordinal, while fast_wind
 * stands alone outside that array.
 */
package evrelia.mods.hearthewind;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HearTheWindSounds {
    private static final String FAST_WIND_NAME = "fast_wind";
    private static final String WIND_MEDIUM_COLD_1_NAME = "wind_medium_cold_1";
    private static final String WIND_MEDIUM_COLD_2_NAME = "wind_medium_cold_2";
    private static final String WIND_MEDIUM_COLD_3_NAME = "wind_medium_cold_3";
    private static final String WIND_MEDIUM_REGULAR_1_NAME = "wind_medium_regular_1";
    private static final String WIND_SOFT_REGULAR_1_NAME = "wind_soft_regular_1";
    private static final String WIND_STRONG_REGULAR_1_NAME = "wind_strong_regular_1";
    private static final String WIND_STRONG_REGULAR_2_NAME = "wind_strong_regular_2";
    private static final String WIND_STRONG_REGULAR_3_NAME = "wind_strong_regular_3";

    /**
     * All entries below are added to this register during static initialisation, before register
     * attaches it to a bus.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, HearTheWind.MOD_ID);

    /**
     * Each supplier defers building the SoundEvent until the registry asks for it, via
     * createSoundEvent with the same name as the registry path.
     */
    private static final Supplier<SoundEvent> FAST_WIND = SOUND_EVENTS.register(FAST_WIND_NAME, () -> createSoundEvent(FAST_WIND_NAME));
    private static final Supplier<SoundEvent> WIND_MEDIUM_COLD_1 = SOUND_EVENTS.register(WIND_MEDIUM_COLD_1_NAME, () -> createSoundEvent(WIND_MEDIUM_COLD_1_NAME));
    private static final Supplier<SoundEvent> WIND_MEDIUM_COLD_2 = SOUND_EVENTS.register(WIND_MEDIUM_COLD_2_NAME, () -> createSoundEvent(WIND_MEDIUM_COLD_2_NAME));
    private static final Supplier<SoundEvent> WIND_MEDIUM_COLD_3 = SOUND_EVENTS.register(WIND_MEDIUM_COLD_3_NAME, () -> createSoundEvent(WIND_MEDIUM_COLD_3_NAME));
    private static final Supplier<SoundEvent> WIND_MEDIUM_REGULAR_1 = SOUND_EVENTS.register(WIND_MEDIUM_REGULAR_1_NAME, () -> createSoundEvent(WIND_MEDIUM_REGULAR_1_NAME));
    private static final Supplier<SoundEvent> WIND_SOFT_REGULAR_1 = SOUND_EVENTS.register(WIND_SOFT_REGULAR_1_NAME, () -> createSoundEvent(WIND_SOFT_REGULAR_1_NAME));
    private static final Supplier<SoundEvent> WIND_STRONG_REGULAR_1 = SOUND_EVENTS.register(WIND_STRONG_REGULAR_1_NAME, () -> createSoundEvent(WIND_STRONG_REGULAR_1_NAME));
    private static final Supplier<SoundEvent> WIND_STRONG_REGULAR_2 = SOUND_EVENTS.register(WIND_STRONG_REGULAR_2_NAME, () -> createSoundEvent(WIND_STRONG_REGULAR_2_NAME));
    private static final Supplier<SoundEvent> WIND_STRONG_REGULAR_3 = SOUND_EVENTS.register(WIND_STRONG_REGULAR_3_NAME, () -> createSoundEvent(WIND_STRONG_REGULAR_3_NAME));

    /**
     * Makes repeated register calls no-ops, so the deferred register is attached to a bus at most
     * once.
     */
    private static boolean registered;

    private HearTheWindSounds() {
    }

    public static SoundEvent fastWind() {
        return FAST_WIND.get();
    }

    // Indexed by the ordinal of a wind variant.
    public static SoundEvent[] fastWindVariants() {
        // Eight entries, so index 0 gives wind_medium_cold_1 and index 7 gives
        // wind_strong_regular_3; reordering them changes which sound each variant plays.
        return new SoundEvent[]{
                WIND_MEDIUM_COLD_1.get(),
                WIND_MEDIUM_COLD_2.get(),
                WIND_MEDIUM_COLD_3.get(),
                WIND_MEDIUM_REGULAR_1.get(),
                WIND_SOFT_REGULAR_1.get(),
                WIND_STRONG_REGULAR_1.get(),
                WIND_STRONG_REGULAR_2.get(),
                WIND_STRONG_REGULAR_3.get()
        };
    }

    public static void register(IEventBus modEventBus) {
        if (registered) {
            return;
        }

        SOUND_EVENTS.register(modEventBus);
        registered = true;
    }

    /**
     * Every sound lives under the mod's namespace; for example, the path wind_soft_regular_1
     * becomes hear_the_wind:wind_soft_regular_1.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(HearTheWind.MOD_ID, path);
    }

    private static SoundEvent createSoundEvent(String path) {
        // A variable-range event lets the audible distance follow the volume the sound is played
        // at, instead of a fixed range.
        return SoundEvent.createVariableRangeEvent(id(path));
    }
}
