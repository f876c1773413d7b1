/*
 * Draws the resource-list HUD each frame. render skips the frame when there is no player or level,
 * when a screen is open or when the GUI is hidden; otherwise it asks the HUD model for a view of
 * the current runtime snapshot. renderView sizes the panel from its row and summary counts and
 * gets a width from the layout, clamped to the GUI. It then paints the border and background and
 * writes the title, one row per resource and up to three summary lines in a fixed order. Labels
 * come from the descriptor presenter for the current game tick, and any text wider than its space
 * is cut short with "...".
 */
package dev.resourcelist.client.hud;

import dev.resourcelist.client.item.ClientItemCatalog;
import dev.resourcelist.client.presentation.IngredientDescriptorPresenter;
import dev.resourcelist.client.session.ClientResourceListRuntime;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Minimal rendering for the in-world resource-list guidance. */
public final class ResourceListHudRenderer {

    private static final int PANEL_BACKGROUND = 0xA0101010;
    private static final int PANEL_BORDER = 0x80707070;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFFB0B0B0;
    private static final int COMPLETE = 0xFF55FF55;
    private static final int WARNING = 0xFFFFAA00;
    /**
     * The height sum in renderView and the y steps while drawing both use these sizes, so changing
     * one changes the panel size and the row spacing together.
     */
    private static final int PADDING = 6;
    private static final int ICON_SIZE = 16;
    private static final int ICON_GAP = 5;
    private static final int HEADER_HEIGHT = 15;
    private static final int RESOURCE_HEIGHT = 20;
    private static final int SUMMARY_HEIGHT = 11;
    /**
     * Shared by every frame; the presenter resolves display names through the same item catalog
     * that supplies icon stacks.
     */
    private static final ResourceListHudModel MODEL = new ResourceListHudModel();
    private static final ClientItemCatalog ITEMS = new ClientItemCatalog();
    private static final IngredientDescriptorPresenter DESCRIPTORS = new IngredientDescriptorPresenter(ITEMS::displayName);

    private ResourceListHudRenderer() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // No HUD without a world, while any screen is open, or when the player has hidden the GUI.
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null || minecraft.options.hideGui) {
            return;
        }
        MODEL.create(ClientResourceListRuntime.snapshot()).ifPresent(view -> renderView(graphics, minecraft, view));
    }

    private static void renderView(GuiGraphics graphics, Minecraft minecraft, ResourceListHudModel.HudView view) {
        Font font = minecraft.font;
        Component title = title(view);
        // Each optional summary adds one line. The same three conditions decide which summaries
        // are drawn further down, which keeps the height and the drawing in step.
        int summaryLines = (view.hiddenResourceCount() > 0 ? 1 : 0)
                + (view.targetIssueCount() > 0 ? 1 : 0)
                + (view.calculationIssues() ? 1 : 0);
        // Example: 3 rows plus a hidden count and calculation issues give 15 + 12 + 60 + 22 = 109
        // pixels.
        int height = HEADER_HEIGHT + PADDING * 2 + view.resources().size() * RESOURCE_HEIGHT + summaryLines * SUMMARY_HEIGHT;
        // The same tick is passed to the presenter when measuring and when drawing, so the labels
        // measured here are the ones drawn this frame.
        long gameTick = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        int requestedWidth = requestedWidth(font, title, view, gameTick);
        ResourceListHudLayout layout = ResourceListHudLayout.calculate(graphics.guiWidth(), requestedWidth, height);

        // The border rectangle is one pixel larger on every side; the background painted over it
        // leaves a one-pixel frame.
        graphics.fill(layout.left() - 1, layout.top() - 1,
                layout.left() + layout.width() + 1, layout.top() + layout.height() + 1, PANEL_BORDER);
        graphics.fill(layout.left(), layout.top(), layout.left() + layout.width(), layout.top() + layout.height(), PANEL_BACKGROUND);

        int textWidth = layout.width() - PADDING * 2;
        graphics.drawString(font, truncate(font, title, textWidth), layout.left() + PADDING, layout.top() + PADDING, TEXT);
        // Rows start below the header, and each row and each summary moves y down by its fixed
        // height.
        int y = layout.top() + PADDING + HEADER_HEIGHT;
        for (ResourceListHudModel.HudResourceLine line : view.resources()) {
            renderResource(graphics, font, layout, line, y, gameTick);
            y += RESOURCE_HEIGHT;
        }

        if (view.hiddenResourceCount() > 0) {
            drawSummary(graphics, font, layout, Component.translatable("hud.resourcelist.more_resources",
                    view.hiddenResourceCount()), y, MUTED);
            y += SUMMARY_HEIGHT;
        }
        if (view.targetIssueCount() > 0) {
            drawSummary(graphics, font, layout, Component.translatable("hud.resourcelist.issue_count",
                    view.targetIssueCount()), y, WARNING);
            y += SUMMARY_HEIGHT;
        }
        if (view.calculationIssues()) {
            drawSummary(graphics, font, layout, Component.translatable("hud.resourcelist.calculation_issue"), y, WARNING);
        }
    }

    private static void renderResource(GuiGraphics graphics, Font font, ResourceListHudLayout layout,
                                       ResourceListHudModel.HudResourceLine line, int y, long gameTick) {
        // An icon is drawn only when the descriptor has a preview item that the catalog can turn
        // into a stack.
        var presentation = DESCRIPTORS.present(line.descriptor(), gameTick);
        presentation.previewItemId()
                .flatMap(ITEMS::stack)
                .ifPresent(stack -> graphics.renderItem(stack, layout.left() + PADDING, y));

        Component quantity = quantity(line);
        int quantityWidth = font.width(quantity);
        // The quantity is right-aligned inside the padding. The label gets the space between the
        // icon and the quantity, but never less than 8 pixels, even when the quantity text is very
        // wide.
        int quantityX = layout.left() + layout.width() - PADDING - quantityWidth;
        int labelX = layout.left() + PADDING + ICON_SIZE + ICON_GAP;
        int labelWidth = Math.max(8, quantityX - ICON_GAP - labelX);
        graphics.drawString(font, truncate(font, presentation.label(), labelWidth), labelX, y + 4, TEXT);
        // Complete is checked before unknown; because the model never sets both, the colour is
        // green for satisfied, orange for unknown and white otherwise.
        graphics.drawString(font, quantity, quantityX, y + 4,
                line.complete() ? COMPLETE : line.unknown() ? WARNING : TEXT);
    }

    /**
     * The default list uses the quick-list key. Other lists show their custom name, or a generic
     * title when they have none.
     */
    private static Component title(ResourceListHudModel.HudView view) {
        if (view.defaultList()) {
            return Component.translatable("screen.resourcelist.quick_list");
        }
        return view.customName()
                .map(Component::literal)
                .orElseGet(() -> Component.translatable("screen.resourcelist.title"));
    }

    private static Component quantity(ResourceListHudModel.HudResourceLine line) {
        // orElseThrow is only reached for known lines, which always carry an allocated amount.
        // Example: 12 of 64 shows "12 / 64", 64 of 64 adds a check mark, and unknown shows "? /
        // 64" followed by a warning sign.
        String available = line.unknown() ? "?" : Long.toString(line.allocated().orElseThrow());
        return Component.literal(available + " / " + line.required() + (line.complete() ? " ✓" : line.unknown() ? " ⚠" : ""));
    }

    /**
     * Finds the widest of the title and each full row (padding, icon, gap, label, gap, quantity)
     * before the layout clamps it. Summary lines are not measured here; they are truncated when
     * drawn.
     */
    private static int requestedWidth(Font font, Component title, ResourceListHudModel.HudView view, long gameTick) {
        int width = font.width(title) + PADDING * 2;
        for (ResourceListHudModel.HudResourceLine line : view.resources()) {
            width = Math.max(width, PADDING * 2 + ICON_SIZE + ICON_GAP
                    + font.width(DESCRIPTORS.present(line.descriptor(), gameTick).label()) + ICON_GAP + font.width(quantity(line)));
        }
        return width;
    }

    private static void drawSummary(GuiGraphics graphics, Font font, ResourceListHudLayout layout,
                                    Component text, int y, int color) {
        graphics.drawString(font, truncate(font, text, layout.width() - PADDING * 2), layout.left() + PADDING, y, color);
    }

    /**
     * Drops one character at a time until the prefix plus "..." fits. If the length reaches zero
     * the loop stops and only "..." is returned, whatever its width. The result is a plain literal
     * built from getString, so any styling on the original component is not carried over.
     */
    private static Component truncate(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String value = text.getString();
        String suffix = "...";
        int length = value.length();
        while (length > 0 && font.width(value.substring(0, length) + suffix) > maxWidth) {
            length--;
        }
        return Component.literal(value.substring(0, length) + suffix);
    }
}
