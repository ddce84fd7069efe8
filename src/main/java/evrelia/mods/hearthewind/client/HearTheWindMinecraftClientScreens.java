/*
 * Gives the config screen one static entry point that passes a screen to the running client's
 * setScreenAndShow.
 */
package evrelia.mods.hearthewind.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class HearTheWindMinecraftClientScreens {

    private HearTheWindMinecraftClientScreens() {
    }

    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreenAndShow(screen);
    }
}
