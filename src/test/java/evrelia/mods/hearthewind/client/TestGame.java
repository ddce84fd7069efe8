package evrelia.mods.hearthewind.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.RegisterEvent;

import evrelia.mods.hearthewind.HearTheWind;
import evrelia.mods.hearthewind.HearTheWindMod;

/** Does the game's part in the tests, as the example does. */
public final class TestGame {
    public static final ModContainer CONTAINER = new ModContainer();
    private static int edits;

    private TestGame() {
    }

    /** Constructs the mod as the loader does and posts the registration event on its mod bus. */
    public static void load() {
        IEventBus modEventBus = BusBuilder.builder().build();
        new HearTheWindMod(modEventBus, CONTAINER, Dist.CLIENT);
        modEventBus.post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));
    }

    /** A client in the given game directory with a level and a player, ticked until the mod has read its settings. */
    public static Minecraft client(Path gameDirectory) {
        Minecraft minecraft = new Minecraft(gameDirectory.toFile());
        minecraft.level = new ClientLevel();
        minecraft.player = new Player();
        tick(21);
        return minecraft;
    }

    public static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            Minecraft.getInstance().tick();
        }
    }

    public static void fly(double blocksPerTick) {
        Minecraft.getInstance().player.setFallFlying(true);
        Minecraft.getInstance().player.setDeltaMovement(new Vec3(blocksPerTick, 0.0D, 0.0D));
    }

    public static List<SoundInstance> wind() {
        return Minecraft.getInstance().getSoundManager().getPlaying().stream()
                .filter(sound -> sound.getIdentifier().namespace().equals(HearTheWind.MOD_ID))
                .toList();
    }

    public static Path settings() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("hear_the_wind-client.toml");
    }

    /** Writes the settings file by hand, with a new modification time, and ticks until the mod has looked at it. */
    public static void editSettings(String text) throws IOException {
        Files.writeString(settings(), text);
        Files.setLastModifiedTime(settings(), FileTime.fromMillis(System.currentTimeMillis() + ++edits * 1000L));
        tick(21);
    }
}
