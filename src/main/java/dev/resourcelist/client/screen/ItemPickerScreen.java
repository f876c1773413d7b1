/*
 * Lets the user search the client's item catalog, pick one result, enter a positive quantity and
 * add the item either as a target or as a manual resource, depending on the mode. The search index
 * is built once, on the first init, and each query change replaces the results, resets scrolling
 * and keeps the selection only if it is still among them. Result rows are buttons created for the
 * visible window, so scrolling, selecting and searching all rebuild the widgets. Server replies
 * arrive through the session listener: an added event returns to the parent, a recipe choice opens
 * the recipe selection screen, and an error shows a status message.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.client.controller.ResourceListScreenController;
import dev.resourcelist.client.item.ClientItemCatalog;
import dev.resourcelist.client.model.PositiveLongInput;
import dev.resourcelist.client.screen.layout.ItemPickerLayout;
import dev.resourcelist.client.search.ItemSearchEntry;
import dev.resourcelist.client.search.ItemSearchIndex;
import dev.resourcelist.client.search.ItemSearchResults;
import dev.resourcelist.domain.model.ItemRef;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ItemPickerScreen extends Screen {
    public enum Mode { TARGET, MANUAL }

    /**
     * Height in pixels of one result row; button placement and icon drawing both use it, so icons
     * stay beside their buttons.
     */
    private static final int ROW_HEIGHT = 30;

    private final ResourceListScreen parent;
    private final ResourceListScreenSession session;
    private final Mode mode;
    private final ClientItemCatalog items = new ClientItemCatalog();

    /**
     * Null until the first init builds it, then kept for every later init, including those run by
     * rebuildWidgets.
     */
    private ItemSearchIndex searchIndex;
    /**
     * Empty placeholder until the index runs its first search.
     */
    private ItemSearchResults results = new ItemSearchResults(List.of(), false);
    private Optional<ItemSearchEntry> selected = Optional.empty();
    /**
     * The query and quantity text live here so they survive widget rebuilds, which create new edit
     * boxes seeded from these values.
     */
    private String query = "";
    private String quantity = "1";
    /**
     * Index of the first shown result, kept within 0 and result count minus visible rows by
     * mouseScrolled and reset to 0 on each new search.
     */
    private int resultScroll;

    private EditBox search;
    private EditBox quantityInput;
    private Button add;
    private Component status = Component.empty();

    public ItemPickerScreen(
            ResourceListScreen parent,
            ResourceListScreenSession session,
            Mode mode
    ) {
        super(Component.translatable(mode == Mode.TARGET
                ? "screen.resourcelist.add_target"
                : "screen.resourcelist.add_resource"));
        this.parent = parent;
        this.session = session;
        this.mode = mode;
        session.setListener(this::onClientEvent);
    }

    @Override
    protected void init() {
        // Only the first init builds the index and runs the opening search with the empty query;
        // later inits reuse both.
        if (this.searchIndex == null) {
            this.searchIndex = this.items.buildSearchIndex();
            this.results = this.searchIndex.search(this.query);
        }
        final ItemPickerLayout layout = ItemPickerLayout.calculate(this.width, this.height);
        final int panelWidth = layout.panelWidth();
        final int left = layout.left();
        final int top = layout.top();
        this.search = new EditBox(this.font, left + 12, top + 38,
                panelWidth - 24, 20, Component.translatable("screen.resourcelist.search"));
        // The saved query is set before the responder is attached, so restoring it does not call
        // searchChanged and rebuild the widgets again in the middle of init.
        this.search.setValue(this.query);
        this.search.setHint(Component.translatable("screen.resourcelist.search_hint"));
        this.search.setResponder(this::searchChanged);
        this.addRenderableWidget(this.search);
        this.quantityInput = new EditBox(this.font, left + 82, layout.quantityFieldY(),
                92, 20, Component.translatable("screen.resourcelist.quantity"));
        // Nineteen is the digit count of Long.MAX_VALUE; the filter accepts only empty text or
        // all-digit text, so signs and spaces cannot be typed.
        this.quantityInput.setMaxLength(19);
        this.quantityInput.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        this.quantityInput.setValue(this.quantity);
        // Each edit stores the text and re-checks whether adding is allowed.
        this.quantityInput.setResponder(value -> {
            this.quantity = value;
            updateAddState();
        });
        this.addRenderableWidget(this.quantityInput);
        this.add = this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.add"),
                        button -> submit())
                .bounds(left + panelWidth - 172, layout.buttonsY(), 78, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.cancel"),
                        button -> returnToParent())
                .bounds(left + panelWidth - 88, layout.buttonsY(), 78, 20)
                .build());
        // Result buttons are added after the fixed widgets, and updateAddState runs last because
        // it needs the add button to exist.
        addResultButtons(layout);
        updateAddState();
        this.setInitialFocus(this.search);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        final ItemPickerLayout layout = ItemPickerLayout.calculate(this.width, this.height);
        final int panelWidth = layout.panelWidth();
        final int panelHeight = layout.panelHeight();
        final int left = layout.left();
        final int top = layout.top();
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xEE252525);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, top + 12, 0xFFE0E0E0);
        graphics.drawString(this.font, Component.translatable("screen.resourcelist.search"),
                left + 12, top + 27, 0xFFA0A0A0);
        final int resultsTop = layout.resultsTop();
        final int resultsBottom = layout.resultsBottom();
        // The scissor clips the hint text and item icons to the results area.
        graphics.enableScissor(left + 8, resultsTop, left + panelWidth - 8, resultsBottom);
        if (this.query.isBlank()) {
            graphics.drawCenteredString(this.font,
                    Component.translatable("screen.resourcelist.search_hint"),
                    this.width / 2, resultsTop + 16, 0xFFA0A0A0);
        }
        final int visible = visibleResultCount(resultsTop, resultsBottom);
        // Only icons are drawn here; the row labels are the buttons from addResultButtons, which
        // use the same range and row math. With resultScroll 5, entry 7 sits two rows, 60 pixels,
        // below resultsTop.
        for (int index = this.resultScroll;
                index < Math.min(this.results.entries().size(), this.resultScroll + visible);
                index++) {
            final ItemSearchEntry entry = this.results.entries().get(index);
            final int y = resultsTop + (index - this.resultScroll) * ROW_HEIGHT;
            // Items the catalog cannot turn into a stack get no icon.
            this.items.stack(entry.itemRef().value())
                    .ifPresent(stack -> graphics.renderItem(stack, left + 14, y + 6));
        }
        graphics.disableScissor();
        // A truncated result set gets a notice below the list so the user knows to narrow the
        // query.
        if (this.results.truncated()) {
            graphics.drawString(this.font,
                    Component.translatable("screen.resourcelist.results_limited"),
                    left + 12, layout.resultsInfoY(), 0xFFFFAA00);
        }
        // Shows the selected item's catalog display name, or a placeholder when nothing is
        // selected.
        final Component selectedText = this.selected
                .map(entry -> this.items.displayName(entry.itemRef().value()))
                .orElseGet(() -> Component.translatable("screen.resourcelist.none_selected"));
        graphics.drawString(this.font,
                Component.translatable("screen.resourcelist.selected", selectedText),
                left + 12, layout.selectedY(), 0xFFE0E0E0);
        graphics.drawString(this.font, Component.translatable("screen.resourcelist.quantity"),
                left + 12, layout.quantityLabelY(), 0xFFE0E0E0);
        if (!this.status.getString().isEmpty()) {
            graphics.drawString(this.font, this.status, left + 184, layout.quantityLabelY(), 0xFFFFAA00);
        }
        // Widgets are drawn last so they appear over the panel and text.
        for (final GuiEventListener child : this.children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double deltaX,
            final double deltaY
    ) {
        final ItemPickerLayout layout = ItemPickerLayout.calculate(this.width, this.height);
        final int resultsTop = layout.resultsTop();
        final int resultsBottom = layout.resultsBottom();
        // Only wheel movement over the results area scrolls the list; elsewhere the default
        // handling applies.
        if (mouseY >= resultsTop && mouseY < resultsBottom) {
            final int visible = visibleResultCount(resultsTop, resultsBottom);
            // The largest start index leaves a full window of rows; with 12 results and 4 visible
            // rows it is 8, and with fewer results than rows it is 0.
            final int max = Math.max(0, this.results.entries().size() - visible);
            // Positive deltaY scrolls up by one row and negative scrolls down; the result is
            // clamped, so scrolling down at start index 8 in the example above stays at 8.
            this.resultScroll = Math.max(0, Math.min(max, this.resultScroll - (int) Math.signum(deltaY)));
            // Rows are buttons, so they must be recreated to show the new window.
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        returnToParent();
    }

    private void addResultButtons(final ItemPickerLayout layout) {
        final int left = layout.left();
        final int resultsTop = layout.resultsTop();
        final int resultsBottom = layout.resultsBottom();
        final int visible = visibleResultCount(resultsTop, resultsBottom);
        for (int index = this.resultScroll;
                index < Math.min(this.results.entries().size(), this.resultScroll + visible);
                index++) {
            final ItemSearchEntry entry = this.results.entries().get(index);
            final int y = resultsTop + (index - this.resultScroll) * ROW_HEIGHT;
            // Selecting clears any earlier error and rebuilds the widgets, which refreshes the add
            // button state.
            this.addRenderableWidget(Button.builder(Component.literal(entry.displayName()), ignored -> {
                        this.selected = Optional.of(entry);
                        this.status = Component.empty();
                        rebuildWidgets();
                    })
                    .bounds(left + 36, y + 2, layout.panelWidth() - 46, 26)
                    .build());
        }
    }

    private static int visibleResultCount(final int top, final int bottom) {
        // At least one row is reported even when the results area is shorter than a row.
        return Math.max(1, (bottom - top) / ROW_HEIGHT);
    }

    private void searchChanged(final String value) {
        this.query = value;
        this.results = this.searchIndex.search(value);
        this.resultScroll = 0;
        // Keeps the current selection only if an entry with the same item reference is still among
        // the new results.
        this.selected = this.selected.filter(existing -> this.results.entries().stream()
                .anyMatch(entry -> entry.itemRef().equals(existing.itemRef())));
        rebuildWidgets();
    }

    private void submit() {
        final OptionalLong parsed = parseQuantity();
        // Does nothing without a selection or a valid positive quantity, the same conditions that
        // turn off the add button.
        if (this.selected.isEmpty() || parsed.isEmpty()) {
            return;
        }
        final ItemRef item = this.selected.orElseThrow().itemRef();
        // The controller reports whether a request went out; only then is the button refreshed, so
        // it reflects the new pending state.
        final boolean sent = this.mode == Mode.TARGET
                ? this.session.controller().addTarget(item, parsed.orElseThrow())
                : this.session.controller().addManual(item, parsed.orElseThrow());
        if (sent) {
            updateAddState();
        }
    }

    private OptionalLong parseQuantity() {
        return PositiveLongInput.parse(this.quantity);
    }

    private void updateAddState() {
        if (this.add != null) {
            // The pending action checked matches the mode, so only an outstanding add of the same
            // kind blocks this button.
            final boolean pending = this.mode == Mode.TARGET
                    ? this.session.controller().isPending(
                            ResourceListScreenController.PendingAction.ADD_TARGET)
                    : this.session.controller().isPending(
                            ResourceListScreenController.PendingAction.ADD_MANUAL);
            // The null check covers calls made before init has built the button.
            this.add.active = this.selected.isPresent() && parseQuantity().isPresent() && !pending;
        }
    }

    private void onClientEvent(final ClientUiEvent event) {
        switch (event) {
            // Either added event returns to the parent, whatever mode this screen is in.
            case ClientUiEvent.TargetAdded ignored -> returnToParent();
            case ClientUiEvent.ManualAdded ignored -> returnToParent();
            // The recipe selection screen receives the same parent and session, so it can return
            // to the same list screen.
            case ClientUiEvent.RecipeSelectionRequired required ->
                    this.minecraft.setScreen(new RecipeSelectionScreen(
                            this.parent, this.session, required.selection()));
            case ClientUiEvent.Error error -> {
                // The button is re-checked on error because the controller's pending state may
                // have changed with the reply.
                this.status = Component.translatable(error.translationKey());
                updateAddState();
            }
            default -> {
            }
        }
    }

    private void returnToParent() {
        this.minecraft.setScreen(this.parent.resume());
    }
}
