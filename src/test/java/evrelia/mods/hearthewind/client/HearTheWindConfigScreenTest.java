/*
 * Opens the settings screen the way the mods list does, through the registered factory with the
 * mods list as parent, in a fresh game directory. One test presses buttons and moves a slider,
 * checking after each change that the settings file holds the new line. It then resets to the
 * defaults and leaves with Done. The other test walks both tabs and fails on any drawn text that
 * still looks like a translation key.
 */
package evrelia.mods.hearthewind.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HearTheWindConfigScreenTest {
    private final Screen modList = new Screen(Component.literal("Mods")) {
    };
    private Minecraft minecraft;

    @BeforeAll
    static void load() {
        TestGame.load();
    }

    @BeforeEach
    void openFromTheModsList(@TempDir Path gameDirectory) {
        minecraft = TestGame.client(gameDirectory);
        minecraft.setScreenAndShow(modList);
        IConfigScreenFactory factory = TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreenAndShow(factory.createScreen(TestGame.CONTAINER, modList));
    }

    @Test
    void everyChangeIsWrittenToTheSettingsFile() throws IOException {
        assertTrue(drawn().contains("Sound Settings"));
        // Pressing "+" steps loudness from its default 1.00 to 1.05 and writes it straight away.
        button("+").onPress();
        assertSetting("loudness = 1.05");
        // The third slider is the maximum speed; moving its knob to a quarter writes 1.75. The
        // slider applies a value only when the knob position actually changes.
        slider(2).setValue(0.25D);
        assertSetting("max_speed_blocks_per_tick = 1.75");

        button("Activation").onPress();
        assertTrue(drawn().contains("When Wind Plays"));
        // After the two tabs, the first row: wind on foot.
        ((Button) minecraft.screen.widgets().get(2)).onPress();
        assertSetting("allow_ground_activation = true");
        ((Button) minecraft.screen.widgets().get(2)).onPress();
        assertSetting("allow_ground_activation = false");

        // Resetting writes the defaults back to the file, not only to the widgets.
        button("Reset to Defaults").onPress();
        assertSetting("loudness = 1.00");
        assertSetting("max_speed_blocks_per_tick = 1.65");
        button("Done").onPress();
        // Done returns to the exact parent screen the factory was given.
        assertSame(modList, minecraft.screen);
    }

    @Test
    void everyTextDrawnIsTranslated() {
        for (String page : List.of("Sound", "Activation")) {
            button(page).onPress();
            for (String text : drawn()) {
                // The pattern matches lowercase words with underscores joined by at least one dot,
                // such as "a.b_c": the form a raw translation key would show if it were drawn
                // untranslated.
                assertFalse(text.matches("[a-z_]+(\\.[a-z_]+)+"), text);
            }
        }
    }

    /**
     * A fresh recorder on each call, so only the current screen's texts are returned.
     */
    private List<String> drawn() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.drawn().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    /**
     * Returns the first Button whose message string equals the text, and throws if there is none.
     */
    private Button button(String text) {
        return minecraft.screen.widgets().stream()
                .filter(widget -> widget instanceof Button && widget.getMessage().getString().equals(text))
                .map(Button.class::cast)
                .findFirst()
                .orElseThrow();
    }

    /**
     * Sliders are counted in widget order, skipping every other kind of widget.
     */
    private AbstractSliderButton slider(int index) {
        return minecraft.screen.widgets().stream()
                .filter(AbstractSliderButton.class::isInstance)
                .map(AbstractSliderButton.class::cast)
                .toList()
                .get(index);
    }

    /**
     * The line must be followed by a newline, so "loudness = 1.05" cannot match a longer value
     * that merely starts the same way.
     */
    private static void assertSetting(String line) throws IOException {
        assertTrue(Files.readString(TestGame.settings()).contains(line + "\n"), line);
    }
}
