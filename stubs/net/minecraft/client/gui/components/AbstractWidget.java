// Stand-in for a widget on a game screen (Minecraft is not served here): its bounds, message and active state.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    public boolean active = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** Draws the message centred on the widget. */
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        graphics.centeredText(font, message, x + width / 2, y + (height - 8) / 2, TEXT_COLOR);
    }
}
