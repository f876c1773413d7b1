// Stand-in game (host code): starts the mod the way Fabric or NeoForge does, runs an integrated server and a client
// in one thread, and lets a person play from a console, one command a line; frames are printed as text rows.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;

public final class StandInGame {
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    private final boolean fabric;
    private final Path world;
    private final PrintStream out;
    private final Minecraft minecraft = new Minecraft();
    private final LayeredDraw hudLayers = new LayeredDraw();
    private MinecraftServer server;
    private ServerPlayer player;

    private StandInGame(boolean fabric, Path world, PrintStream out) {
        this.fabric = fabric;
        this.world = world;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2 || !List.of("fabric", "neoforge").contains(args[0])) {
            System.err.println("usage: StandInGame <fabric|neoforge> <world folder>");
            System.exit(2);
        }
        StandInGame game = start(args[0], Path.of(args[1]), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            System.out.println("> " + line);
            if (!game.command(line)) return;
        }
        game.command("quit");
    }

    /** Loads the mod through its loader's entry points, starts the world from its folder and joins it. */
    public static StandInGame start(String loader, Path world, PrintStream out) throws IOException {
        Files.createDirectories(world);
        StandInGame game = new StandInGame("fabric".equals(loader), world, out);
        WorldContent.registerItems();
        if (game.fabric) game.loadFabricMod();
        else game.loadNeoForgeMod();
        game.startServer(List.of());
        return game;
    }

    /** Runs one console command; false once the game has quit. */
    public boolean command(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "key" -> KeyMapping.click(GLFW.GLFW_KEY_R);
                case "tick" -> tick(words.length > 1 ? positive(words[1]) : 1);
                case "screen" -> printScreen(words);
                case "hud" -> printHud();
                case "click" -> click(words);
                case "type" -> type(line.strip().length() > 4 ? line.strip().substring(5) : "");
                case "focus" -> focusNextEditBox();
                case "scroll" -> scroll(words);
                case "esc" -> requireScreen().keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
                case "give" -> give(words);
                case "take" -> take(words);
                case "inv" -> printInventory();
                case "restart" -> restart();
                case "quit" -> {
                    server.saveAll();
                    out.println("saved " + world);
                    return false;
                }
                default -> out.println("error: unknown command '" + words[0] + "'");
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            out.println("error: " + exception.getMessage());
        }
        return true;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ServerPlayer player() {
        return player;
    }

    private void loadFabricMod() throws IOException {
        JsonObject metadata = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject();
        Language.loadNamespaces("minecraft", metadata.get("id").getAsString());
        JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
        // Each entrypoint here must be a plain class name; Fabric Loader also accepts entries
        // written as Class::member or given with a language adapter.
        for (String name : entrypoints(entrypoints, "main")) ((ModInitializer) instantiate(name)).onInitialize();
        for (String name : entrypoints(entrypoints, "client")) ((ClientModInitializer) instantiate(name)).onInitializeClient();
    }

    private void loadNeoForgeMod() throws IOException {
        Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(resource("META-INF/neoforge.mods.toml"));
        if (!modId.find()) throw new IllegalStateException("neoforge.mods.toml names no modId");
        Language.loadNamespaces("minecraft", modId.group(1));
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            modClass(modId.group(1)).getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct the mod " + modId.group(1), exception);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent(hudLayers));
    }

    /** The @Mod class with this id, among the classes beside the mods.toml (as FML scans the mod file). */
    private static Class<?> modClass(String modId) throws IOException {
        URL toml = StandInGame.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException | RuntimeException exception) {
            throw new IllegalStateException("The mod's classes are not in a folder: " + toml, exception);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                try {
                    // This loads each class, uninitialised, to read its annotation; FML finds @Mod
                    // in its scan data of the mod file instead.
                    Class<?> candidate = Class.forName(name, false, StandInGame.class.getClassLoader());
                    Mod mod = candidate.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return candidate;
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // Not loadable here; FML would skip it too.
                }
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    private void startServer(List<ItemStack> carried) {
        server = new MinecraftServer(world);
        server.getRecipeManager().replaceRecipes(WorldContent.recipes());
        player = new ServerPlayer(server, PLAYER_ID);
        carried.forEach(stack -> player.getInventory().add(stack));
        var registries = server.registryAccess();
        ServerPlayer joined = player;
        player.connection = new ServerGamePacketListenerImpl(payload -> {
            PayloadWire.Packet packet = PayloadWire.encode(PayloadWire.Direction.CLIENTBOUND, payload, registries);
            minecraft.execute(() -> PayloadWire.deliverToClient(packet, registries));
        });
        minecraft.setLevel(new ClientLevel(), new LocalPlayer(PLAYER_ID), new ClientPacketListener(payload -> {
            PayloadWire.Packet packet = PayloadWire.encode(PayloadWire.Direction.SERVERBOUND, payload, registries);
            server.execute(() -> PayloadWire.deliverToServer(packet, joined, registries));
        }));
    }

    /** Saves, leaves and stops the world, then starts it again from its folder and rejoins with the same inventory. */
    private void restart() {
        server.saveAll();
        List<ItemStack> carried = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) carried.add(inventory.getItem(slot).copy());
        }
        minecraft.setScreen(null);
        minecraft.setLevel(null, null, null);
        tick(1);
        startServer(carried);
        out.println("restarted " + world);
    }

    /** Each tick runs the server's queued tasks, then the client's, then the client tick handlers. */
    private void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.runAllTasks();
            minecraft.runAllTasks();
            if (minecraft.level != null) minecraft.level.tick();
            // Only end-of-tick events fire here; the real clients also fire start-of-tick events
            // (Fabric's START_CLIENT_TICK, NeoForge's ClientTickEvent.Pre).
            if (fabric) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
            else NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** Draws with the mouse at the given point, so a hovered row shows its tooltip; else with the mouse off the screen. */
    private void printScreen(String[] words) {
        if (words.length != 1 && words.length != 3) throw new IllegalArgumentException("usage: screen [<x> <y>]");
        Screen screen = requireScreen();
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        screen.renderWithTooltip(graphics, words.length == 3 ? Integer.parseInt(words[1]) : -1, words.length == 3 ? Integer.parseInt(words[2]) : -1, 0f);
        out.print(Frame.rows(graphics, screen.children(), screen.getFocused()));
    }

    /** The HUD is drawn only when no screen is open and the GUI is not hidden. */
    private void printHud() {
        if (minecraft.screen != null || minecraft.options.hideGui) {
            out.println("(no HUD: " + (minecraft.screen != null ? "a screen is open" : "the GUI is hidden") + ")");
            return;
        }
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        if (fabric) HudRenderCallback.EVENT.invoker().onHudRender(graphics, DeltaTracker.ONE);
        else hudLayers.render(graphics, DeltaTracker.ONE);
        String rows = Frame.rows(graphics, List.of(), null);
        out.print(rows.isEmpty() ? "(HUD is empty)\n" : rows);
    }

    private void click(String[] words) {
        if (words.length < 2) throw new IllegalArgumentException("usage: click <label> [n-th]");
        boolean numbered = words.length > 2 && words[words.length - 1].matches("\\d+");
        int nth = numbered ? positive(words[words.length - 1]) : 1;
        String label = String.join(" ", List.of(words).subList(1, numbered ? words.length - 1 : words.length));
        List<Button> matches = requireScreen().children().stream()
                .filter(child -> child instanceof Button button && button.visible
                        && (button.getMessage().getString().equals(label) || button.getMessage().getString().equals("★ " + label)))
                .map(Button.class::cast).toList();
        if (matches.size() < nth) throw new IllegalArgumentException("no button '" + label + "'" + (nth > 1 ? " #" + nth : ""));
        Button button = matches.get(nth - 1);
        if (!button.active) throw new IllegalArgumentException("button '" + label + "' is inactive");
        requireScreen().mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
    }

    /** Replaces the focused box's text: erases it key by key, then types each character. */
    private void type(String text) {
        Screen screen = requireScreen();
        if (!(screen.getFocused() instanceof EditBox box)) throw new IllegalStateException("no edit box has focus");
        for (int count = box.getValue().length(); count > 0; count--) screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        text.chars().forEach(character -> screen.charTyped((char) character, 0));
    }

    private void focusNextEditBox() {
        Screen screen = requireScreen();
        List<EditBox> boxes = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        if (boxes.isEmpty()) throw new IllegalStateException("this screen has no edit box");
        int current = boxes.indexOf(screen.getFocused());
        screen.setFocused(boxes.get((current + 1) % boxes.size()));
    }

    private void scroll(String[] words) {
        if (words.length != 4 || !words[1].matches("up|down")) throw new IllegalArgumentException("usage: scroll <up|down> <x> <y>");
        requireScreen().mouseScrolled(Integer.parseInt(words[2]), Integer.parseInt(words[3]), 0, "up".equals(words[1]) ? 1 : -1);
    }

    private void give(String[] words) {
        Item item = item(words);
        int count = words.length > 2 ? positive(words[2]) : 1;
        ItemStack stack = new ItemStack(item, count);
        boolean fitted = player.getInventory().add(stack);
        out.println("gave " + (count - stack.getCount()) + " " + BuiltInRegistries.ITEM.getKey(item) + (fitted ? "" : " (inventory full)"));
    }

    private void take(String[] words) {
        Item item = item(words);
        int count = words.length > 2 ? positive(words[2]) : 1;
        int removed = player.getInventory().clearOrCountMatchingItems(stack -> stack.is(item), count);
        out.println("took " + removed + " " + BuiltInRegistries.ITEM.getKey(item));
    }

    private void printInventory() {
        Inventory inventory = player.getInventory();
        boolean empty = true;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            out.println("slot " + slot + ": " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            empty = false;
        }
        if (empty) out.println("(inventory is empty)");
    }

    private Screen requireScreen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    private static Item item(String[] words) {
        if (words.length < 2) throw new IllegalArgumentException("usage: " + words[0] + " <item> [count]");
        ResourceLocation id = ResourceLocation.tryParse(words[1]);
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id).filter(found -> id != null && !id.getPath().equals("air"));
        return item.orElseThrow(() -> new IllegalArgumentException("unknown item '" + words[1] + "'"));
    }

    private static int positive(String word) {
        try {
            int value = Integer.parseInt(word);
            if (value > 0) return value;
        } catch (NumberFormatException ignored) {
            // Reported below.
        }
        throw new IllegalArgumentException("not a positive number: " + word);
    }

    private static List<String> entrypoints(JsonObject entrypoints, String kind) {
        if (entrypoints == null || !entrypoints.has(kind)) return List.of();
        return entrypoints.getAsJsonArray(kind).asList().stream().map(JsonElement::getAsString).toList();
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className, exception);
        }
    }

    private static String resource(String path) throws IOException {
        try (InputStream stream = StandInGame.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) throw new IllegalStateException("Missing " + path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Lays out what a frame recorded as text rows, top to bottom; each row's pieces left to right. */
    static final class Frame {
        private record Piece(int x, double centerY, String text) {
        }

        private Frame() {
        }

        static String rows(GuiGraphics graphics, List<? extends GuiEventListener> widgets, GuiEventListener focused) {
            List<Piece> pieces = new ArrayList<>();
            for (GuiGraphics.Drawn drawn : graphics.drawn()) {
                switch (drawn.kind()) {
                    case TEXT -> pieces.add(new Piece(drawn.x(), drawn.y() + 4.5, drawn.text()));
                    case ITEM -> pieces.add(new Piece(drawn.x(), drawn.y() + 8,
                            "<" + BuiltInRegistries.ITEM.getKey(((ItemStack) drawn.item()).getItem()) + ">"));
                    case TOOLTIP -> pieces.add(new Piece(drawn.x(), drawn.y() + 4.5, "(tooltip: " + drawn.text() + ")"));
                    case FILL -> {
                    }
                }
            }
            for (GuiEventListener widget : widgets) {
                if (widget instanceof Button button && button.visible) {
                    pieces.add(new Piece(button.getX(), button.getY() + button.getHeight() / 2.0,
                            "[" + button.getMessage().getString() + (button.active ? "" : " (inactive)") + "]"));
                } else if (widget instanceof EditBox box && box.visible) {
                    pieces.add(new Piece(box.getX(), box.getY() + box.getHeight() / 2.0,
                            "{" + box.getValue() + (box == focused ? "_" : "") + "}"));
                }
            }
            pieces.sort(Comparator.comparingDouble(Piece::centerY).thenComparingInt(Piece::x));
            StringBuilder text = new StringBuilder();
            double rowCenter = Double.NaN;
            List<Piece> row = new ArrayList<>();
            for (Piece piece : pieces) {
                if (!row.isEmpty() && piece.centerY() - rowCenter > 5) {
                    append(text, row);
                    row.clear();
                }
                if (row.isEmpty()) rowCenter = piece.centerY();
                row.add(piece);
            }
            append(text, row);
            return text.toString();
        }

        private static void append(StringBuilder text, List<Piece> row) {
            if (row.isEmpty()) return;
            text.append(String.join("  ", row.stream().sorted(Comparator.comparingInt(Piece::x)).map(Piece::text).toList())).append('\n');
        }
    }
}
