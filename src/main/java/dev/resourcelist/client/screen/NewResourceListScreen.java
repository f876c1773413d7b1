/*
 * Dialog for naming and creating a new custom resource list. The create button is enabled only for
 * a non-blank name within the domain's code-point limit while no list command is pending. Pressing
 * create hands the typed text to the session controller; the screen then waits for a create
 * success event to return to the parent, or shows the translated error message. It becomes the
 * session's event listener when constructed.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.client.controller.ResourceListScreenController;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class NewResourceListScreen extends Screen {
    private final ResourceListScreen parent;
    private final ResourceListScreenSession session;
    private EditBox name;
    private Button create;
    private Component status = Component.empty();

    public NewResourceListScreen(ResourceListScreen parent, ResourceListScreenSession session) {
        super(Component.translatable("screen.resourcelist.new_list"));
        this.parent = parent;
        this.session = session;
        session.setListener(this::onClientEvent);
    }

    @Override
    protected void init() {
        // The panel is at most 320 pixels wide and narrows to leave 16 pixels on each side in
        // small windows; render repeats the same arithmetic, so both places must change together.
        final int panelWidth = Math.min(320, this.width - 32);
        final int left = (this.width - panelWidth) / 2;
        final int top = this.height / 2 - 70;
        this.name = new EditBox(this.font, left + 12, top + 42, panelWidth - 24, 20,
                Component.translatable("screen.resourcelist.name"));
        // EditBox limits its length in chars, while updateCreateState counts code points, so both
        // limits apply to the name.
        this.name.setMaxLength(ResourceList.MAX_CUSTOM_NAME_CODE_POINTS);
        // Any text change re-evaluates whether create is allowed.
        this.name.setResponder(ignored -> updateCreateState());
        this.addRenderableWidget(this.name);
        this.create = this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.create"),
                        button -> {
                            // The name is sent as typed, without stripping, and the button is
                            // refreshed right after so a now-pending request disables it.
                            this.session.controller().createCustomList(this.name.getValue());
                            updateCreateState();
                        })
                .bounds(left + panelWidth - 172, top + 82, 78, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.resourcelist.cancel"),
                        button -> returnToParent())
                .bounds(left + panelWidth - 88, top + 82, 78, 20)
                .build());
        // Called last so the button starts disabled for the empty name.
        updateCreateState();
        this.setInitialFocus(this.name);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        final int panelWidth = Math.min(320, this.width - 32);
        final int left = (this.width - panelWidth) / 2;
        final int top = this.height / 2 - 70;
        graphics.fill(left, top, left + panelWidth, top + 116, 0xEE252525);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, top + 12, 0xFFE0E0E0);
        graphics.drawString(this.font, Component.translatable("screen.resourcelist.name"),
                left + 12, top + 30, 0xFFA0A0A0);
        // The status line appears only after an error has set a non-empty message.
        if (!this.status.getString().isEmpty()) {
            graphics.drawString(this.font, this.status, left + 12, top + 68, 0xFFFFAA00);
        }
        // Widgets are drawn after the panel and labels so they appear on top.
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

    private void updateCreateState() {
        // The check guards against calls made before init has created the button.
        if (this.create != null) {
            // Validation uses the stripped name, so whitespace-only input counts as empty and "
            // Ores  " is checked as 4 code points.
            final String value = this.name.getValue().strip();
            this.create.active = !value.isEmpty()
                    && value.codePointCount(0, value.length()) <= ResourceList.MAX_CUSTOM_NAME_CODE_POINTS
                    && !this.session.controller().isPending(
                            ResourceListScreenController.PendingAction.LIST_COMMAND);
        }
    }

    private void onClientEvent(final ClientUiEvent event) {
        switch (event) {
            case ClientUiEvent.CommandSucceeded success -> {
                // Only a create success closes this dialog; successes of other command kinds are
                // ignored.
                if (success.command() == S2CPayloads.CommandKind.CREATE_CUSTOM_LIST) {
                    returnToParent();
                }
            }
            case ClientUiEvent.Error error -> {
                // The button is re-checked on error because the pending list command may have
                // ended with the reply.
                this.status = Component.translatable(error.translationKey());
                updateCreateState();
            }
            default -> {
            }
        }
    }

    /**
     * Cancel, escape and success all return through the parent's resume.
     */
    private void returnToParent() {
        this.minecraft.setScreen(this.parent.resume());
    }
}
