/*
 * Exposes the mod identifier and, through init, registers the mod's sound events on the given bus.
 */
package evrelia.mods.hearthewind;

import net.neoforged.bus.api.IEventBus;

public final class HearTheWind {
    public static final String MOD_ID = "hear_the_wind";

    private HearTheWind() {
    }

    public static void init(IEventBus modEventBus) {
        HearTheWindSounds.register(modEventBus);
    }
}
