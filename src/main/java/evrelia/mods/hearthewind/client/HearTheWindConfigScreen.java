/*
 * Builds a two-page settings screen: the sound page has three stepped sliders (loudness, minimum
 * and maximum speed) and the activation page has five on/off toggles. init reads a fresh
 * HearTheWindConfig snapshot, adds the page tabs, the rows for the current page and Reset/Done
 * buttons, and collects label text that extractRenderState draws each frame. Every edit writes
 * straight through a HearTheWindConfig setter. Toggles, Reset and tab clicks then replace this
 * screen with a new instance through HearTheWindMinecraftClientScreens, so values captured at init
 * are reread. Widths under 420 switch to a compact layout that stacks each label above its
 * controls.
 */
package evrelia.mods.hearthewind.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HearTheWindConfigScreen extends Screen {

    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_STEP = 28;
    /**
     * Larger than ROW_STEP because compact rows also hold a label line above controls shifted down
     * by 12.
     */
    private static final int COMPACT_ROW_STEP = 30;
    private static final int TAB_WIDTH = 112;
    private static final int DESKTOP_CONTROL_GROUP_WIDTH = 230;
    private static final int COMPACT_CONTROL_GROUP_MAX_WIDTH = 286;
    private static final int STEP_BUTTON_WIDTH = 22;
    private static final int CONTROL_GAP = 4;

    private static final int LABEL_COLOR = 0xFFE8F3FF;
    private static final int MUTED_COLOR = 0xFF9CA3AF;
    private static final int TITLE_COLOR = 0xFFFFFFFF;

    private final Screen parent;
    private final Page page;
    /**
     * Filled by addLabel during init and drawn in extractRenderState; init clears it first, so a
     * second init does not draw labels twice.
     */
    private final List<LabelRow> labels = new ArrayList<>();

    public HearTheWindConfigScreen(Screen parent) {
        this(parent, Page.SOUND);
    }

    private HearTheWindConfigScreen(Screen parent, Page page) {
        super(translatable("screen.hear_the_wind.config.title"));
        this.parent = parent;
        this.page = page;
    }

    @Override
    protected void init() {
        labels.clear();

        HearTheWindConfig config = HearTheWindConfig.current(Minecraft.getInstance());
        addTabs();

        // Compact rows start higher because the tabs and page title also sit higher (tabY 26 and
        // pageTitleY 48, against 34 and 58).
        int rowY = compactLayout() ? 58 : 72;
        if (page == Page.SOUND) {
            addSoundRows(config, rowY);
        } else {
            addActivationRows(config, rowY);
        }

        int bottomY = height - 28;
        // Half the width minus margins, kept between 80 and 148; for example, width 300 gives (300
        // - 36) / 2 = 132.
        int bottomButtonWidth = Math.min(148, Math.max(80, (width - 36) / 2));
        int gap = 12;
        int centerX = width / 2;
        // Rebuilding after reset is needed because the sliders and toggles hold the values
        // captured when they were created.
        addConfigWidget(newButton(translatable("screen.hear_the_wind.config.reset"), button -> {
            HearTheWindConfig.reset();
            refresh();
        }, centerX - bottomButtonWidth - gap / 2, bottomY, bottomButtonWidth, BUTTON_HEIGHT));
        addConfigWidget(newButton(translatable("gui.done"), button -> onClose(), centerX + gap / 2, bottomY, bottomButtonWidth, BUTTON_HEIGHT));
    }

    private void addSoundRows(HearTheWindConfig config, int rowY) {
        // Loudness 0 to 4 in 0.05 steps is shown as a percentage, so 1.25 displays as "125%".
        addSliderRow(rowY, "screen.hear_the_wind.config.loudness", config.loudness(), 0.0D, 4.0D, 0.05D, ValueScale.LINEAR, value -> literal(Math.round(value * 100.0D) + "%"), value -> HearTheWindConfig.setLoudness((float) value), true);
        rowY += rowStep();
        // The upper bound sits 0.01 below the current maximum (max 2.0 gives 1.99), so minimum
        // stays below maximum; 0.01 is the floor so the range is never empty. Both bounds come
        // from the snapshot and stay fixed until the screen is rebuilt.
        addSliderRow(rowY, "screen.hear_the_wind.config.min_speed", config.minSpeedBlocksPerTick(), 0.0D, Math.max(0.01D, config.maxSpeedBlocksPerTick() - 0.01D), 0.01D, ValueScale.CUBIC, HearTheWindConfigScreen::speedLabel, HearTheWindConfig::setMinSpeedBlocksPerTick, true);
        rowY += rowStep();
        // Mirrors the minimum row: the lower bound sits 0.01 above the current minimum, capped at
        // 63.99 so it stays below the 64 top.
        addSliderRow(rowY, "screen.hear_the_wind.config.max_speed", config.maxSpeedBlocksPerTick(), Math.min(63.99D, config.minSpeedBlocksPerTick() + 0.01D), 64.0D, 0.01D, ValueScale.CUBIC, HearTheWindConfigScreen::speedLabel, HearTheWindConfig::setMaxSpeedBlocksPerTick, true);
    }

    private void addActivationRows(HearTheWindConfig config, int rowY) {
        addBooleanRow(rowY, "screen.hear_the_wind.config.allow_ground_activation", config.allowGroundActivation(), HearTheWindConfig::setAllowGroundActivation);
        rowY += rowStep();
        addBooleanRow(rowY, "screen.hear_the_wind.config.allow_elytra_activation", config.allowElytraActivation(), HearTheWindConfig::setAllowElytraActivation);
        rowY += rowStep();
        addBooleanRow(rowY, "screen.hear_the_wind.config.disable_vanilla_elytra_sounds", config.disableVanillaElytraSounds(), HearTheWindConfig::setDisableVanillaElytraSounds);
        rowY += rowStep();
        addBooleanRow(rowY, "screen.hear_the_wind.config.allow_vehicle_activation", config.allowVehicleActivation(), HearTheWindConfig::setAllowVehicleActivation);
        rowY += rowStep();
        addBooleanRow(rowY, "screen.hear_the_wind.config.allow_mount_activation", config.allowMountActivation(), HearTheWindConfig::setAllowMountActivation);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, title, width / 2, 15, TITLE_COLOR);
        graphics.centeredText(this.font, page.title(), width / 2, pageTitleY(), MUTED_COLOR);

        for (LabelRow label : labels) {
            graphics.text(this.font, label.component, label.x, label.y, LABEL_COLOR);
        }
    }

    @Override
    public void onClose() {
        HearTheWindMinecraftClientScreens.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Pause behaviour follows the screen that opened this one; with no parent, the Screen
        // default applies.
        return parent == null ? super.isPauseScreen() : parent.isPauseScreen();
    }

    private void addTabs() {
        Page[] pages = Page.values();
        // Tabs share the width minus a 16-pixel margin on each side and the gaps, clamped to
        // 78..112; for example, width 300 with two pages gives (300 - 32 - 4) / 2 = 132, capped to
        // 112, and a total of 228 starting at x = 36.
        int tabWidth = Math.min(TAB_WIDTH, Math.max(78, (width - 32 - CONTROL_GAP * (pages.length - 1)) / pages.length));
        int totalWidth = tabWidth * pages.length + CONTROL_GAP * (pages.length - 1);
        int x = width / 2 - totalWidth / 2;
        int y = tabY();
        for (Page targetPage : pages) {
            addTab(targetPage, x, y, tabWidth);
            x += tabWidth + CONTROL_GAP;
        }
    }

    private void addTab(Page targetPage, int x, int y, int width) {
        Button tab = newButton(targetPage.tabTitle(), button -> open(targetPage), x, y, width, BUTTON_HEIGHT);
        // The tab for the page on display is disabled, so it cannot reopen itself.
        tab.active = targetPage != page;
        addConfigWidget(tab);
    }

    private void open(Page targetPage) {
        // The same parent is passed on, so Done on any page returns to the screen that first
        // opened the config.
        HearTheWindMinecraftClientScreens.setScreen(new HearTheWindConfigScreen(parent, targetPage));
    }

    private <T extends AbstractWidget> T addConfigWidget(T widget) {
        return addRenderableWidget(widget);
    }

    private static Button newButton(Component message, Button.OnPress onPress, int x, int y, int width, int height) {
        return Button.builder(message, onPress)
            .bounds(x, y, width, height)
            .build();
    }

    private void addSliderRow(int y, String labelKey, double value, double min, double max, double step, ValueScale scale, ValueFormatter formatter, DoubleSetter setter, boolean active) {
        int controlsWidth = controlsWidth();
        int controlsX = controlsX(controlsWidth);
        int controlsY = controlsY(y);
        addLabel(labelKey, y);

        // The slider takes what remains after both step buttons and their gaps, for example 230 -
        // 44 - 8 = 178 on desktop, but is never narrower than 80.
        int sliderWidth = Math.max(80, controlsWidth - STEP_BUTTON_WIDTH * 2 - CONTROL_GAP * 2);
        ConfigSlider slider = new ConfigSlider(controlsX + STEP_BUTTON_WIDTH + CONTROL_GAP, controlsY, sliderWidth, BUTTON_HEIGHT, value, min, max, step, scale, formatter, setter);
        // The step buttons go through adjust, which snaps, clamps and saves the same way as
        // dragging does.
        Button minus = newButton(literal("-"), button -> slider.adjust(-step), controlsX, controlsY, STEP_BUTTON_WIDTH, BUTTON_HEIGHT);
        Button plus = newButton(literal("+"), button -> slider.adjust(step), controlsX + STEP_BUTTON_WIDTH + CONTROL_GAP + sliderWidth + CONTROL_GAP, controlsY, STEP_BUTTON_WIDTH, BUTTON_HEIGHT);
        minus.active = active;
        slider.active = active;
        plus.active = active;
        addConfigWidget(minus);
        addConfigWidget(slider);
        addConfigWidget(plus);
    }

    private void addBooleanRow(int y, String labelKey, boolean value, BooleanSetter setter) {
        int controlsWidth = controlsWidth();
        int controlsX = controlsX(controlsWidth);
        int controlsY = controlsY(y);
        addLabel(labelKey, y);
        addConfigWidget(newButton(booleanLabel(value), button -> {
            // value is the state captured at init; refresh rebuilds the screen so the next click
            // flips the newly saved value and not the old one.
            setter.set(!value);
            refresh();
        }, controlsX, controlsY, controlsWidth, BUTTON_HEIGHT));
    }

    private void addLabel(String key, int y) {
        Component component = translatable(key);
        if (compactLayout()) {
            // Compact layout: label centered above its controls
            int textWidth = this.font.width(component);
            // Centered, but kept at least 12 pixels from each edge; the upper bound never drops
            // below 12, so text wider than the screen starts at 12.
            int x = clamp(width / 2 - textWidth / 2, 12, Math.max(12, width - textWidth - 12));
            labels.add(new LabelRow(component, x, y));
            return;
        }
        // Desktop labels sit left of the center column, at least 12 pixels in, and move down 6
        // pixels into the 20-pixel control row.
        labels.add(new LabelRow(component, Math.max(12, width / 2 - 190), y + 6));
    }

    private void refresh() {
        HearTheWindMinecraftClientScreens.setScreen(new HearTheWindConfigScreen(parent, page));
    }

    private int controlsWidth() {
        if (compactLayout()) {
            // Screen width minus 24, capped at 286 and never under 120; for example, width 300
            // gives 276.
            return Math.max(120, Math.min(width - 24, COMPACT_CONTROL_GROUP_MAX_WIDTH));
        }
        return DESKTOP_CONTROL_GROUP_WIDTH;
    }

    private int controlsX(int controlsWidth) {
        if (compactLayout()) {
            return Math.max(12, width / 2 - controlsWidth / 2);
        }
        // Starts 32 pixels right of center unless that would pass the 12-pixel right margin; for
        // example, width 854 gives 459.
        return Math.min(width - controlsWidth - 12, width / 2 + 32);
    }

    private int controlsY(int y) {
        return compactLayout() ? y + 12 : y;
    }

    private int rowStep() {
        return compactLayout() ? COMPACT_ROW_STEP : ROW_STEP;
    }

    private int tabY() {
        return compactLayout() ? 26 : 34;
    }

    private int pageTitleY() {
        return compactLayout() ? 48 : 58;
    }

    private boolean compactLayout() {
        // Single threshold that drives every compact/desktop choice in the layout helpers.
        return width < 420;
    }

    private static Component literal(String value) {
        return Component.literal(value);
    }

    private static Component translatable(String key) {
        return Component.translatable(key);
    }

    private static Component booleanLabel(boolean value) {
        return translatable(value ? "options.on" : "options.off");
    }

    private static Component speedLabel(double value) {
        return literal(formatDouble(value) + " blocks/tick");
    }

    /**
     * Rounds to two decimals, which strips floating-point error left over from step arithmetic in
     * snap.
     */
    private static double round(double value) {
        return Math.round(value * 100.0D) / 100.0D;
    }

    private static String formatDouble(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private enum Page {
        SOUND("screen.hear_the_wind.config.tab.sound", "screen.hear_the_wind.config.page.sound"),
        ACTIVATION("screen.hear_the_wind.config.tab.activation", "screen.hear_the_wind.config.page.activation");

        private final String tabKey;
        private final String titleKey;

        Page(String tabKey, String titleKey) {
            this.tabKey = tabKey;
            this.titleKey = titleKey;
        }

        private Component tabTitle() {
            return translatable(tabKey);
        }

        private Component title() {
            return translatable(titleKey);
        }
    }

    /**
     * Maps a slider position in 0..1 to a value in min..max and back. CUBIC spends most of the
     * track on low values: with 0..64, position 0.5 gives 0.125 * 64 = 8. Both directions divide
     * by max - min, so callers must ensure the range is not empty.
     */
    private enum ValueScale {
        LINEAR {
            @Override
            double fromSlider(double sliderValue, double min, double max) {
                return min + sliderValue * (max - min);
            }

            @Override
            double toSlider(double actualValue, double min, double max) {
                return (actualValue - min) / (max - min);
            }
        },
        CUBIC {
            @Override
            double fromSlider(double sliderValue, double min, double max) {
                return min + sliderValue * sliderValue * sliderValue * (max - min);
            }

            @Override
            double toSlider(double actualValue, double min, double max) {
                return Math.cbrt((actualValue - min) / (max - min));
            }
        };

        abstract double fromSlider(double sliderValue, double min, double max);

        abstract double toSlider(double actualValue, double min, double max);
    }

    private interface ValueFormatter {
        Component format(double value);
    }

    private interface DoubleSetter {
        void set(double value);
    }

    private interface BooleanSetter {
        void set(boolean value);
    }

    private static final class LabelRow {
        private final Component component;
        private final int x;
        private final int y;

        private LabelRow(Component component, int x, int y) {
            this.component = component;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Keeps the real value in actualValue beside the inherited 0..1 position value. Every change,
     * whether dragged, stepped or initial, passes through setActualValue, which snaps the value,
     * saves it only when it changed, then resyncs the knob position and the label.
     */
    private static final class ConfigSlider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final double step;
        private final ValueScale scale;
        private final ValueFormatter formatter;
        private final DoubleSetter setter;
        private double actualValue;

        private ConfigSlider(int x, int y, int width, int height, double actualValue, double min, double max, double step, ValueScale scale, ValueFormatter formatter, DoubleSetter setter) {
            // The superclass needs a message and a position before fields can be set, so the
            // static helper computes the position from the raw arguments.
            super(x, y, width, height, formatter.format(actualValue), sliderValue(actualValue, min, max, scale));
            this.min = min;
            // Forces the range to be at least one step wide, so snapping and scaling never divide
            // by zero.
            this.max = Math.max(min + step, max);
            this.step = step;
            this.scale = scale;
            this.formatter = formatter;
            this.setter = setter;
            // With save false, building the widget snaps and displays the value but never writes
            // config.
            setActualValue(actualValue, false);
        }

        private void adjust(double delta) {
            setActualValue(actualValue + delta, true);
        }

        @Override
        protected void updateMessage() {
            setMessage(formatter.format(actualValue));
        }

        @Override
        protected void applyValue() {
            // Called by the superclass when the knob moves; the position is turned into a real
            // value, which setActualValue then snaps back onto a step.
            setActualValue(scale.fromSlider(value, min, max), true);
        }

        private void setActualValue(double nextValue, boolean save) {
            double snappedValue = snap(nextValue, min, max, step);
            // The small tolerance skips a save when snapping lands on the value already held, for
            // example when a drag stays within one step.
            if (save && Math.abs(snappedValue - actualValue) > 0.0001D) {
                setter.set(snappedValue);
            }
            actualValue = snappedValue;
            // Reassigning the position moves the knob onto the snapped value, so it jumps between
            // steps instead of resting between them.
            value = sliderValue(actualValue, min, max, scale);
            updateMessage();
        }

        private static double snap(double value, double min, double max, double step) {
            // Counts whole steps from min; for example, with min 0 and step 0.05, 1.23 becomes
            // 24.6 steps, which rounds to 25, giving 1.25. The value is clamped before and after,
            // so the max bound still holds when it is not a whole number of steps from min.
            double snapped = min + Math.round((clamp(value, min, max) - min) / step) * step;
            return round(clamp(snapped, min, max));
        }

        private static double sliderValue(double actualValue, double min, double max, ValueScale scale) {
            if (max <= min) {
                return 0.0D;
            }
            // Clamping the input first keeps toSlider inside 0..1, since cbrt of a value below min
            // would come out negative.
            return clamp(scale.toSlider(clamp(actualValue, min, max), min, max), 0.0D, 1.0D);
        }
    }
}
