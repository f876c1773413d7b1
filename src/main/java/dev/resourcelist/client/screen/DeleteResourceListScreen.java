/*
 * Confirmation dialog for deleting one custom resource list: it shows the list's name, a delete
 * button that asks the session controller to delete the list by id, and a cancel button. It
 * becomes the session's event listener when constructed, goes back to the parent once the server
 * reports a successful delete, and shows the translated error message when an error arrives.
 * Cancel, escape and success all leave through the parent's resume.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DeleteResourceListScreen extends Screen {
    private final ResourceListScreen parent;
    private final ResourceListScreenSession session;
    private final WireModels.ResourceListData list;
    private Component status = Component.empty();

    public DeleteResourceListScreen(
            ResourceListScreen parent,
            ResourceListScreenSession session,
            WireModels.ResourceListData list
    ) {
        super(Component.translatable("screen.resourcelist.delete"));
        this.parent = parent;
        this.session = session;
        this.list = list;
        // Registering in the constructor routes the session's client events to this dialog from
        // the moment it is created.
        session.setListener(this::onClientEvent);
    }

    @Override
    protected void init() {
        final int left = this.width / 2 - 100;
        final int y = this.height / 2 + 18;
        // Pressing delete only sends the request; the dialog stays open until the matching success
        // event arrives.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.delete"),
                button -> this.session.controller().deleteCustomList(this.list.listId()))
                .bounds(left, y, 96, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.cancel"),
                button -> returnToParent())
                .bounds(left + 104, y, 96, 20)
                .build());
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        final int left = this.width / 2 - 120;
        final int top = this.height / 2 - 55;
        graphics.fill(left, top, left + 240, top + 110, 0xEE252525);
        // A list without a custom name shows an empty name in the prompt.
        final Component name = Component.literal(this.list.customName().orElse(""));
        graphics.drawCenteredString(this.font,
                Component.translatable("screen.resourcelist.confirm_delete", name),
                this.width / 2, top + 24, 0xFFE0E0E0);
        // The status line appears only after an error has set a non-empty message.
        if (!this.status.getString().isEmpty()) {
            graphics.drawCenteredString(this.font, this.status, this.width / 2, top + 45, 0xFFFFAA00);
        }
        // Widgets are drawn after the panel fill and text so they appear on top of them.
        for (final GuiEventListener child : this.children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public void onClose() {
        returnToParent();
    }

    private void onClientEvent(final ClientUiEvent event) {
        switch (event) {
            case ClientUiEvent.CommandSucceeded success -> {
                // Successes of other command kinds are ignored, so only the delete confirmation
                // closes this dialog.
                if (success.command() == S2CPayloads.CommandKind.DELETE_CUSTOM_LIST) {
                    returnToParent();
                }
            }
            // The error message stays until a later event changes it, and the delete button is
            // left active, so the user can try again.
            case ClientUiEvent.Error error -> this.status = Component.translatable(error.translationKey());
            default -> {
            }
        }
    }

    /**
     * The parent's resume supplies the screen to show, so every exit from this dialog takes the
     * same path.
     */
    private void returnToParent() {
        this.minecraft.setScreen(this.parent.resume());
    }
}
