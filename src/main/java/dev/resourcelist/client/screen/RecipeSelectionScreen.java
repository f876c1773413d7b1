/*
 * Lets the player choose one of the server's recipe candidates for a target item and quantity,
 * then sends that choice through the session's controller. The candidate list, the chosen
 * candidate and the scroll offset live in fields, and the widgets are rebuilt from them by init
 * after each click or scroll. Select sends the confirmation and turns itself off. A confirmed
 * event from the session returns to the parent screen, and an error shows a message and lets the
 * player retry.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.client.controller.ResourceListScreenController;
import dev.resourcelist.client.item.ClientItemCatalog;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RecipeSelectionScreen extends Screen {
    /**
     * Vertical spacing per candidate: a 16 px button at the row's top, then the output line drawn
     * at y + 18.
     */
    private static final int ROW_HEIGHT = 36;
    private final ResourceListScreen parent;
    private final ResourceListScreenSession session;
    private final WireModels.RecipeSelectionData selection;
    private final ClientItemCatalog items = new ClientItemCatalog();
    /**
     * Survives rebuildWidgets because init reads it to decide whether Select is enabled.
     */
    private Optional<WireModels.RecipeCandidateData> selected = Optional.empty();
    private Component status = Component.empty();
    /**
     * Index of the first visible candidate; mouseScrolled clamps it between 0 and the candidate
     * count minus the visible rows.
     */
    private int scroll;
    private Button selectButton;

    public RecipeSelectionScreen(ResourceListScreen parent, ResourceListScreenSession session, WireModels.RecipeSelectionData selection) {
        super(Component.translatable("screen.resourcelist.choose_recipe"));
        this.parent = parent;
        this.session = session;
        this.selection = selection;
        // Registers the handler on the session so controller events reach onClientEvent while this
        // screen is open.
        session.setListener(this::onClientEvent);
    }

    @Override
    protected void init() {
        // The panel is at most 480 by 340 and keeps a 12 px margin on each side of smaller
        // windows.
        int panelWidth = Math.min(480, width - 24);
        int panelHeight = Math.min(340, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        int listTop = top + 62;
        int listBottom = top + panelHeight - 46;
        // Example: with a panel height of 340, the list spans 340 - 62 - 46 = 232 px, giving 232 /
        // 36 = 6 rows. At least one row is always shown.
        int visible = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        // Buttons exist only for the visible slice, so scrolling must rebuild them.
        for (int index = scroll; index < Math.min(selection.candidates().size(), scroll + visible); index++) {
            WireModels.RecipeCandidateData candidate = selection.candidates().get(index);
            int y = listTop + (index - scroll) * ROW_HEIGHT;
            // The row button ends above the output line that render draws at y + 18, so it does not cover it.
            addRenderableWidget(Button.builder(Component.literal(candidate.recipeId()), ignored -> {
                selected = Optional.of(candidate);
                // The rebuild runs init again, which enables Select now that a candidate is
                // chosen.
                rebuildWidgets();
            }).bounds(left + 10, y, panelWidth - 20, 16).build());
        }
        selectButton = addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.select"), ignored -> confirm())
                .bounds(left + panelWidth - 172, top + panelHeight - 30, 78, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.cancel"), ignored -> returnToParent())
                .bounds(left + panelWidth - 88, top + panelHeight - 30, 78, 20)
                .build());
        // A rebuild while the confirmation is pending keeps Select off.
        selectButton.active = selected.isPresent()
                && !session.controller().isPending(ResourceListScreenController.PendingAction.CONFIRM_RECIPE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int panelWidth = Math.min(480, width - 24);
        int panelHeight = Math.min(340, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xEE252525);
        graphics.drawCenteredString(font, title, width / 2, top + 12, 0xFFE0E0E0);
        items.stack(selection.targetItemId()).ifPresent(stack -> graphics.renderItem(stack, left + 12, top + 34));
        graphics.drawString(font, Component.translatable("screen.resourcelist.target_quantity", items.displayName(selection.targetItemId()), selection.quantity()), left + 36, top + 39, 0xFFE0E0E0);
        int listTop = top + 62;
        int listBottom = top + panelHeight - 46;
        // Clips the output lines to the list area.
        graphics.enableScissor(left + 8, listTop, left + panelWidth - 8, listBottom);
        int visible = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        for (int index = scroll; index < Math.min(selection.candidates().size(), scroll + visible); index++) {
            WireModels.RecipeCandidateData candidate = selection.candidates().get(index);
            int y = listTop + (index - scroll) * ROW_HEIGHT;
            Component output = candidate.outputCount().isPresent()
                    ? Component.translatable("screen.resourcelist.recipe_output", candidate.outputCount().getAsLong())
                    : Component.translatable("screen.resourcelist.recipe_output_unknown");
            graphics.drawString(font, output, left + 18, y + 18, 0xFF909090);
        }
        graphics.disableScissor();
        if (!status.getString().isEmpty()) {
            graphics.drawString(font, status, left + 12, listBottom + 2, 0xFFFFAA00);
        }
        // Widgets are drawn last, so they sit above the panel fill and text.
        for (GuiEventListener child : children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        int panelHeight = Math.min(340, height - 24);
        int top = (height - panelHeight) / 2;
        // panelHeight - 108 equals the list height used in init and render, so all three agree on
        // the row count. Example: 10 candidates with 6 visible give a max scroll of 4.
        int visible = Math.max(1, (panelHeight - 108) / ROW_HEIGHT);
        int max = Math.max(0, selection.candidates().size() - visible);
        // Moves one row per wheel event in either direction. A positive deltaY (wheel up) lowers
        // the offset.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(deltaY)));
        rebuildWidgets();
        return true;
    }

    @Override
    public void onClose() {
        returnToParent();
    }

    private void confirm() {
        selected.ifPresent(candidate -> session.controller().confirmRecipe(
                selection.destination(), new ItemRef(selection.targetItemId()), selection.quantity(), new RecipeRef(candidate.recipeId())));
        // Select turns off at once so a second click cannot send another confirmation while one is
        // pending. init keeps it off across rebuilds.
        if (selectButton != null) {
            selectButton.active = false;
        }
    }

    /**
     * Events other than a confirmation or an error are ignored.
     */
    private void onClientEvent(ClientUiEvent event) {
        switch (event) {
            case ClientUiEvent.RecipeConfirmed ignored -> returnToParent();
            case ClientUiEvent.Error error -> {
                status = Component.translatable(error.translationKey());
                // The null check covers an event that arrives before init has created the button.
                // Select comes back only if a candidate is chosen, so the player can retry.
                if (selectButton != null) {
                    selectButton.active = selected.isPresent();
                }
            }
            default -> {
            }
        }
    }

    private void returnToParent() {
        // Both Cancel and closing the screen end here, so the parent screen is restored either
        // way.
        minecraft.setScreen(parent.resume());
    }
}
