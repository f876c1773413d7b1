// Stand-in for Minecraft's GuiGraphics (host code, not served by any registry): records text, fills, items and tooltips in draw order instead of drawing pixels.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public enum Kind { TEXT, FILL, ITEM, TOOLTIP }

    /** One recorded draw call; text and item are null when they do not apply. */
    public record Drawn(Kind kind, int x, int y, int x2, int y2, String text, Object item, int color) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** Paints over text drawn before it: text the fill overlaps can no longer be read. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.removeIf(earlier -> earlier.kind() == Kind.TEXT && earlier.x() < Math.max(x1, x2) && earlier.x2() > Math.min(x1, x2)
                && earlier.y() < Math.max(y1, y2) && earlier.y2() > Math.min(y1, y2));
        drawn.add(new Drawn(Kind.FILL, Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), null, null, color));
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        int width = font.width(text);
        if (visible(y, y + font.lineHeight)) {
            drawn.add(new Drawn(Kind.TEXT, x, y, x + width, y + font.lineHeight, text, null, color));
        }
        return x + width;
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (visible(y, y + 16)) {
            drawn.add(new Drawn(Kind.ITEM, x, y, x + 16, y + 16, null, stack, 0xFFFFFFFF));
        }
    }

    /** Drawn at once, so an active clip area cuts it: a tooltip that does not fit whole inside it is lost. */
    public void renderTooltip(Font font, Component text, int x, int y) {
        String value = text.getString();
        int[] area = scissors.peek();
        if (area != null && (x < area[0] || x + font.width(value) > area[2] || !visible(y, y + font.lineHeight))) return;
        drawn.add(new Drawn(Kind.TOOLTIP, x, y, x + font.width(value), y + font.lineHeight, value, null, 0xFFFFFFFF));
    }

    /** Pushes a clip area, narrowed to the one already active; text and items not wholly inside its rows are dropped. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] area = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            area = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(area);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** Only what fits whole inside the clip area's rows is kept: a row cut in part cannot be read. */
    private boolean visible(int top, int bottom) {
        int[] area = scissors.peek();
        return area == null || (top >= area[1] && bottom <= area[3]);
    }
}
