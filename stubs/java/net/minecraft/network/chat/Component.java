// Stand-in for Minecraft's chat Component (host code, not served by any registry): literal or translatable text with appended parts, resolved to a plain string on demand.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/**
 * Text or a translation key with arguments plus appended parts, flattened by getString; a class
 * here, while Minecraft's Component is an interface.
 */
public class Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;

    private Component(String text, String key, Object[] args, List<Component> siblings) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = List.copyOf(siblings);
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0], List.of());
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args == null ? new Object[0] : args.clone(), List.of());
    }

    public static Component empty() {
        return literal("");
    }

    /** Returns a new component: this one followed by {@code sibling}. */
    public Component append(Component sibling) {
        // Minecraft's MutableComponent.append changes its own siblings and returns itself; this
        // component stays unchanged.
        List<Component> joined = new ArrayList<>(siblings);
        joined.add(sibling);
        return new Component(text, key, args, joined);
    }

    public Component append(String sibling) {
        return append(literal(sibling));
    }

    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : resolve());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String resolve() {
        Language language = Language.getInstance();
        if (!language.has(key)) {
            return key;
        }
        String pattern = language.getOrDefault(key);
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            out.append(pattern, end, matcher.start());
            end = matcher.end();
            if (matcher.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            out.append(index >= 0 && index < args.length ? argText(args[index]) : matcher.group());
        }
        return out.append(pattern, end, pattern.length()).toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object other) {
        // Compares resolved text only, unlike Minecraft, which compares contents, style and
        // siblings.
        return other instanceof Component component && getString().equals(component.getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
