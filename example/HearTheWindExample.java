// Example: does the game's part for the mod through the stand-in in stubs/, and prints what happens.
// Run: mvn -B -q compile exec:java [-Dexec.args=<game directory>]   (the game directory is run/ by default)

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

import evrelia.mods.hearthewind.HearTheWindMod;

/**
 * Runs the mod against a scripted client and prints what it hears, so it is only ever entered
 * through main.
 */
public final class HearTheWindExample {
    private HearTheWindExample() {
    }

    /**
     * The mod is constructed and its sounds registered before any client exists. A flying phase
     * and a standing phase follow, then a logout. The last step draws the config screen the way
     * the mods list opens it.
     */
    public static void main(String[] args) {
        IEventBus modEventBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new HearTheWindMod(modEventBus, container, Dist.CLIENT);
        // Posting the registration event on the mod bus is what makes the mod's sound events
        // available; before it, HearTheWindSounds.fastWind() throws IllegalStateException, as
        // HearTheWindModTest checks.
        modEventBus.post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));

        // Constructing the client also makes it the one Minecraft.getInstance() returns, which is
        // the client the mod's listeners act on. The game directory is the first argument, or
        // "run" without one.
        Minecraft minecraft = new Minecraft(new File(args.length > 0 ? args[0] : "run"));
        minecraft.level = new ClientLevel();
        minecraft.player = new Player();
        System.out.println("Settings: " + new File(minecraft.gameDirectory, "config/hear_the_wind-client.toml"));

        minecraft.player.setFallFlying(true);
        // The motion vector's length is about 1.4975 blocks per tick, which lies between the
        // default minimum speed of 0.75 and maximum of 1.65, so wind plays at less than full
        // intensity.
        minecraft.player.setDeltaMovement(new Vec3(1.49D, -0.15D, 0.0D));
        run(minecraft, "Elytra flight at about 1.5 blocks per tick", 200);

        minecraft.player.setFallFlying(false);
        // Ground activation is off by default, so standing shows the layers fading out rather than
        // new ones starting.
        minecraft.player.setOnGround(true);
        minecraft.player.setDeltaMovement(new Vec3(0.0D, 0.0D, 0.0D));
        run(minecraft, "Standing still", 140);

        // The logout listener resets the mod's client state, so every wind layer stops at once and
        // the printed count leaves them out.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        System.out.println("Logged out: " + minecraft.getSoundManager().getPlaying().size() + " sounds playing");

        Screen modList = new Screen(Component.literal("Mods")) {
        };
        // The mods list screen becomes the parent that the config screen returns to on Done.
        minecraft.setScreenAndShow(modList);
        // The factory was registered in the mod's constructor; orElseThrow fails if the mod was
        // built for a non-client side.
        minecraft.setScreenAndShow(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(graphics, 0, 0, 0.0F);
        System.out.println("Config screen from the mods list draws:");
        for (GuiGraphicsExtractor.DrawnText text : graphics.drawn()) {
            System.out.printf("  (%3d, %3d) %s%n", text.x(), text.y(), text.text());
        }
    }

    /**
     * Ticks the client the given number of times, counting from 1 so that a report falls on every
     * 20th tick (20, 40, …). The count covers every playing sound, not only wind.
     */
    private static void run(Minecraft minecraft, String title, int ticks) {
        System.out.println(title + ":");
        for (int tick = 1; tick <= ticks; tick++) {
            minecraft.tick();
            if (tick % 20 == 0) {
                System.out.printf("  tick %d, player at x=%.1f: %d sounds%n", tick, minecraft.player.getX(), minecraft.getSoundManager().getPlaying().size());
                for (SoundInstance sound : minecraft.getSoundManager().getPlaying()) {
                    System.out.printf("    %-34s volume %.3f pitch %.3f at x=%.1f%n", sound.getIdentifier(), sound.getVolume(), sound.getPitch(), sound.getX());
                }
            }
        }
    }
}
