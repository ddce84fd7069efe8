/*
 * Wires the mod into the loader. It hands the mod bus to HearTheWind.init on every side. On the
 * client only, it joins three game-bus events: each client tick goes to HearTheWindClient with the
 * current client, a logout resets that client state, and a request to play the game's elytra
 * flying loop is dropped whenever HearTheWindClient says it should be suppressed. It also
 * registers the factory that opens the settings screen from the mods list.
 */
package evrelia.mods.hearthewind;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import evrelia.mods.hearthewind.client.HearTheWindClient;
import evrelia.mods.hearthewind.client.HearTheWindConfigScreen;

/** The entry the loader constructs: registers the sounds and, on the client, joins the game's events. */
@Mod(HearTheWind.MOD_ID)
public final class HearTheWindMod {
    public HearTheWindMod(IEventBus modEventBus, ModContainer container, Dist dist) {
        // This call runs before the side check, so it happens on a server as well; only what
        // follows is client-only.
        HearTheWind.init(modEventBus);
        if (!dist.isClient()) {
            return;
        }

        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> HearTheWindClient.handleClientTick(Minecraft.getInstance()));
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> HearTheWindClient.reset());
        // The sound is tested for null first, because this listener itself clears it and others
        // may do the same. Setting it to null keeps the game's elytra loop from ever starting, as
        // the client test shows.
        NeoForge.EVENT_BUS.addListener(PlaySoundEvent.class, event -> {
            if (event.getSound() != null
                    && SoundEvents.ELYTRA_FLYING.location().equals(event.getSound().getIdentifier())
                    && HearTheWindClient.shouldSuppressVanillaElytraSound(Minecraft.getInstance())) {
                event.setSound(null);
            }
        });
        container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new HearTheWindConfigScreen(parent));
    }
}
