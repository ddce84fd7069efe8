// Stand-in for the game client (Minecraft is not served here): just what the mod and its example call.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;
    private static Minecraft instance;

    public final File gameDirectory;
    public ClientLevel level;
    public Player player;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * One client tick. Unless a pause screen is shown, the player moves by its motion and the
     * sounds tick; then the tick event is posted on the game bus.
     */
    public void tick() {
        boolean paused = screen != null && screen.isPauseScreen();
        if (!paused && player != null) {
            Vec3 motion = player.getDeltaMovement();
            player.setPos(player.getX() + motion.x(), player.getY() + motion.y(), player.getZ() + motion.z());
        }
        if (!paused) {
            soundManager.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
