// Stand-in for Minecraft's EditBox (host code, not served by any registry): a single-line text field with a filter, a length limit and a change responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = ignored -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Ignored entirely when the filter refuses it; otherwise cut to the max length. */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            change(value.substring(0, maxLength));
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = Objects.requireNonNull(filter, "filter");
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canType() || c < ' ' || c == 127 || c == 167) {
            return false;
        }
        // Appends at the end only; Minecraft's EditBox keeps a cursor, inserts the character there
        // and replaces any selected text.
        String next = value + c;
        if (next.length() <= maxLength && filter.test(next)) {
            change(next);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here, removing the last code point; Minecraft's EditBox also
        // handles delete, arrow keys, home, end, select-all, copy, cut and paste.
        if (!canType() || keyCode != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            String next = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            if (filter.test(next)) {
                change(next);
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    private boolean canType() {
        return visible && isFocused();
    }

    private void change(String next) {
        if (next.equals(value)) {
            return;
        }
        value = next;
        if (responder != null) {
            responder.accept(next);
        }
    }
}
