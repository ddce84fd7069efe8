// Stand-in for the game's GUI drawing (Minecraft is not served here): it records each text drawn and where, not its colour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<DrawnText> drawn = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add(new DrawnText(text.getString(), x, y));
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color);
    }

    public List<DrawnText> drawn() {
        return List.copyOf(drawn);
    }

    public record DrawnText(String text, int x, int y) {
    }
}
