// Stand-in for the game's slider (Minecraft is not served here): its knob position runs from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    /** Moves the knob, as dragging it does: a new position is applied, then the message updated. */
    public void setValue(double position) {
        double previous = value;
        value = Math.max(0.0D, Math.min(1.0D, position));
        if (value != previous) {
            applyValue();
        }
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
