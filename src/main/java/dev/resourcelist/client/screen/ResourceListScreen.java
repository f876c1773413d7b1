/*
 * Draws a two-pane manager: a scrollable sidebar of resource lists and a scrollable content pane
 * holding target, manual and required-resource rows for the selected list, all read from the
 * controller's model. Buttons are thrown away and recreated on init, on every scroll step and on
 * controller events, so their positions always follow the current scroll offsets. Buttons either
 * call the controller or open a nested screen that gets this screen and the same session, so one
 * controller is shared across them. Controller events reach onClientEvent through the session
 * listener, and closing this screen closes the session.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.client.controller.ResourceListScreenController;
import dev.resourcelist.client.item.ClientItemCatalog;
import dev.resourcelist.client.model.ProgressPresentation;
import dev.resourcelist.client.presentation.IngredientDescriptorPresenter;
import dev.resourcelist.client.screen.layout.ResourceListLayout;
import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import static net.minecraft.network.chat.Component.translatable;

/** Compact resource list manager sharing the controller state across nested modal screens. */
public final class ResourceListScreen extends Screen {
	/**
	 * Colours are ARGB ints; the E6 alpha on the panel and sidebar fills leaves them slightly
	 * see-through over the background.
	 */
	private static final int PANEL = 0xE6202020;
	private static final int SIDEBAR = 0xE62B2B2B;
	private static final int SELECTED = 0xFF4A4A4A;
	private static final int BORDER = 0xFF777777;
	private static final int TEXT = 0xFFE0E0E0;
	private static final int MUTED = 0xFFA0A0A0;
	private static final int GOOD = 0xFF55FF55;
	private static final int WARNING = 0xFFFFAA00;
	/**
	 * Vertical pitch of one sidebar or content row: a 20-pixel button plus a 4-pixel gap. Scroll
	 * offsets count rows, not pixels.
	 */
	private static final int ROW_HEIGHT = 24;

	private final ResourceListScreenSession session;
	private final ResourceListScreenController controller;
	private final ClientItemCatalog items = new ClientItemCatalog();
	private final IngredientDescriptorPresenter descriptors = new IngredientDescriptorPresenter(items::displayName);
	private ResourceListLayout layout;
	/**
	 * Flat row model for the content pane. render and addContentWidgets both index it from
	 * contentScroll, so the two must see the same list.
	 */
	private List<ContentRow> contentRows = List.of();
	/**
	 * Index of the first visible sidebar entry; contentScroll is the same for content rows.
	 * clampScrolls keeps both in range.
	 */
	private int sidebarScroll;
	private int contentScroll;
	/**
	 * Last error message, drawn in the footer while non-empty; a StateChanged event clears it.
	 */
	private Component status = Component.empty();

	private ResourceListScreen(ResourceListScreenSession session) {
		super(translatable("screen.resourcelist.title"));
		this.session = session;
		this.controller = session.controller();
		// Attaching the listener here means it is already in place when open() calls
		// session.start().
		session.setListener(this::onClientEvent);
	}

	public static void open(Minecraft minecraft) {
		ResourceListScreenSession session = new ResourceListScreenSession();
		minecraft.setScreen(new ResourceListScreen(session));
		session.start();
	}

	/**
	 * Points the session listener back at this screen and returns it, so a caller can pass the
	 * result straight to setScreen.
	 */
	public ResourceListScreen resume() {
		session.setListener(this::onClientEvent);
		return this;
	}

	@Override
	protected void init() {
		// Order matters: clampScrolls reads the layout and contentRows, and the widget builders
		// read the clamped offsets.
		layout = ResourceListLayout.calculate(this.width, this.height);
		contentRows = buildContentRows();
		clampScrolls();
		addSidebarWidgets();
		addContentWidgets();
		addFooterWidgets();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Panel and sidebar fills come first so that the text, the selection highlight and finally
		// the child widgets are drawn on top of them.
		this.renderBackground(graphics, mouseX, mouseY, partialTick);
		graphics.fill(layout.left(), layout.top(), layout.left() + layout.width(), layout.top() + layout.height(), PANEL);
		graphics.fill(layout.left(), layout.bodyTop(), layout.contentLeft(), layout.bodyBottom(), SIDEBAR);
		graphics.fill(layout.contentLeft() - 1, layout.bodyTop(), layout.contentLeft(), layout.bodyBottom(), BORDER);
		graphics.drawCenteredString(this.font, this.title, layout.left() + layout.width() / 2, layout.top() + 10, TEXT);
		graphics.drawString(this.font, translatable("screen.resourcelist.lists"), layout.left() + 8, layout.bodyTop() + 5, MUTED);
		renderSidebarSelection(graphics);
		renderContent(graphics, mouseX, mouseY);
		if (!status.getString().isEmpty()) {
			graphics.drawString(this.font, status, layout.contentLeft() + 8, layout.top() + layout.height() - 18, WARNING);
		}
		// Buttons are drawn last, above the selection highlight painted by renderSidebarSelection.
		for (GuiEventListener child : this.children()) {
			if (child instanceof Renderable renderable) {
				renderable.render(graphics, mouseX, mouseY, partialTick);
			}
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		// Scrolling above or below the body falls back to default handling; inside the body, the
		// mouse x decides which pane moves.
		if (mouseY < layout.bodyTop() || mouseY >= layout.bodyBottom()) {
			return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
		}
		if (mouseX < layout.contentLeft()) {
			// signum makes each wheel notch move exactly one row whatever its magnitude; scrolling
			// up (deltaY 1.0) lowers the offset by one.
			sidebarScroll -= (int) Math.signum(deltaY);
		} else {
			contentScroll -= (int) Math.signum(deltaY);
		}
		clampScrolls();
		// Buttons carry absolute positions computed from the offsets, so they must be rebuilt
		// after any scroll change.
		rebuildWidgets();
		return true;
	}

	@Override
	public void onClose() {
		// Closing the session first detaches the payload receiver and silences the listener before
		// the screen goes away.
		session.close();
		super.onClose();
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private void addSidebarWidgets() {
		int x = layout.left() + 6;
		int width = layout.sidebarWidth() - 12;
		int y = layout.bodyTop() + 18;
		List<SidebarEntry> entries = sidebarEntries();
		// Rows that fit below the sidebar heading; with bodyTop 40 and bodyBottom 240, y is 58 and
		// (240-58-6)/24 gives 7. The result is never less than 1.
		int visible = Math.max(1, (layout.bodyBottom() - y - 6) / ROW_HEIGHT);
		for (int index = sidebarScroll; index < Math.min(entries.size(), sidebarScroll + visible); index++) {
			SidebarEntry entry = entries.get(index);
			// The callback only acts for a real list; the virtual quick-list entry carries an
			// empty id and does nothing.
			Button button = Button.builder(entry.label(), ignored -> {
				if (entry.listId().isPresent()) {
					controller.selectList(entry.listId().orElseThrow());
				}
			}).bounds(x, y + (index - sidebarScroll) * ROW_HEIGHT, width, 20).build();
			// Enabled only for a real list that is not already selected; comparing two Optionals
			// means the virtual entry never matches.
			button.active = entry.listId().isPresent() && !controller.model().selection().realListId().equals(entry.listId());
			addRenderableWidget(button);
		}
	}

	private void addContentWidgets() {
		// While loading, contentRows is empty and renderContent shows only a loading line, so no
		// buttons are needed.
		if (controller.model().isLoading()) {
			return;
		}
		int x = layout.contentLeft() + 8;
		int right = layout.left() + layout.width() - 8;
		int top = layout.bodyTop() + 6;
		int bottom = layout.bodyBottom() - 4;
		for (int index = contentScroll; index < contentRows.size(); index++) {
			int y = top + (index - contentScroll) * ROW_HEIGHT;
			// A row gets buttons only if its whole 20-pixel button fits above the bottom edge,
			// whereas renderContent still draws a row that is cut off, so the last row can show
			// text with no buttons.
			if (y + 20 > bottom) {
				break;
			}
			ContentRow row = contentRows.get(index);
			switch (row) {
				case HeaderRow header -> {
					if (header.action() != HeaderAction.NONE) {
						addRenderableWidget(Button.builder(translatable(header.action().translationKey), ignored -> openPicker(header.action()))
								.bounds(right - 104, y, 104, 20)
								.build());
					}
				}
				case TargetRow target -> {
					// Captured when the buttons are built, so a click acts on the list that was
					// selected at that moment. orElseThrow assumes selection().realListId() is
					// present whenever selectedRealList() supplied the rows.
					UUID listId = selectedListId();
					addRenderableWidget(Button.builder(Component.literal("+"), ignored -> controller.incrementTarget(listId, target.entry().entryId()))
							.bounds(right - 48, y, 22, 20).build());
					addRenderableWidget(Button.builder(Component.literal("×"), ignored -> controller.removeTarget(listId, target.entry().entryId()))
							.bounds(right - 24, y, 22, 20).build());
				}
				case ManualRow manual -> {
					UUID listId = selectedListId();
					addRenderableWidget(Button.builder(Component.literal("+"), ignored -> controller.incrementManual(listId, manual.entry().entryId()))
							.bounds(right - 48, y, 22, 20).build());
					addRenderableWidget(Button.builder(Component.literal("×"), ignored -> controller.removeManual(listId, manual.entry().entryId()))
							.bounds(right - 24, y, 22, 20).build());
				}
				// Empty and progress rows have no buttons.
				default -> {
				}
			}
		}
	}

	private void addFooterWidgets() {
		int y = layout.top() + layout.height() - 24;
		addRenderableWidget(Button.builder(translatable("screen.resourcelist.new_list"), ignored -> minecraft.setScreen(new NewResourceListScreen(this, session)))
				.bounds(layout.left() + 6, y, layout.sidebarWidth() - 12, 20)
				.build());
		// These buttons appear only for a selected real list: set-active is hidden once the list
		// is active, and delete is hidden for the default list.
		controller.model().selectedRealList().ifPresent(selected -> {
			int right = layout.left() + layout.width() - 8;
			if (!selected.isActive()) {
				addRenderableWidget(Button.builder(translatable("screen.resourcelist.set_active"), ignored -> controller.setActiveList(selected.listId()))
						.bounds(right - 190, y, 90, 20)
						.build());
			}
			if (!selected.isDefault()) {
				addRenderableWidget(Button.builder(translatable("screen.resourcelist.delete"), ignored ->
						minecraft.setScreen(new DeleteResourceListScreen(this, session, selected)))
					.bounds(right - 96, y, 90, 20)
					.build());
			}
		});
	}

	private void renderSidebarSelection(GuiGraphics graphics) {
		List<SidebarEntry> entries = sidebarEntries();
		int y = layout.bodyTop() + 18;
		int visible = Math.max(1, (layout.bodyBottom() - y - 6) / ROW_HEIGHT);
		for (int index = sidebarScroll; index < Math.min(entries.size(), sidebarScroll + visible); index++) {
			SidebarEntry entry = entries.get(index);
			// A real entry is highlighted when its id matches the selection; the virtual entry is
			// highlighted when the selection is the virtual quick list.
			boolean selected = controller.model().selection().realListId().equals(entry.listId())
				|| entry.listId().isEmpty() && controller.model().selection().isVirtualQuickList();
			if (selected) {
				int rowY = y + (index - sidebarScroll) * ROW_HEIGHT;
				// The highlight extends one pixel above and below the 20-pixel button.
				graphics.fill(layout.left() + 4, rowY - 1, layout.contentLeft() - 4, rowY + 21, SELECTED);
			}
		}
	}

	private void renderContent(GuiGraphics graphics, int mouseX, int mouseY) {
		int x = layout.contentLeft() + 8;
		int right = layout.left() + layout.width() - 8;
		int top = layout.bodyTop() + 6;
		int bottom = layout.bodyBottom() - 4;
		// The scissor clips row drawing to the content pane, so a row that runs past the bottom is
		// cut off cleanly.
		graphics.enableScissor(layout.contentLeft(), layout.bodyTop(), right, bottom);
		if (controller.model().isLoading()) {
			graphics.drawString(this.font, translatable("screen.resourcelist.loading"), x, top, MUTED);
			graphics.disableScissor();
			return;
		}
		for (int index = contentScroll; index < contentRows.size(); index++) {
			int y = top + (index - contentScroll) * ROW_HEIGHT;
			if (y >= bottom) {
				break;
			}
			// ContentRow is sealed, so this switch covers every row type without a default branch.
			switch (contentRows.get(index)) {
				case HeaderRow header -> graphics.drawString(this.font, translatable(header.translationKey()), x, y + 6, TEXT);
				case EmptyRow empty -> graphics.drawString(this.font, translatable(empty.translationKey()), x + 4, y + 6, MUTED);
				case TargetRow target -> renderTarget(graphics, target, x, right, y, mouseX, mouseY);
				case ManualRow manual -> renderManual(graphics, manual, x, y);
				case ProgressRow progress -> renderProgress(graphics, progress.progress(), x, right, y, mouseX, mouseY);
			}
		}
		graphics.disableScissor();
	}

	private void renderTarget(GuiGraphics graphics, TargetRow row, int x, int right, int y, int mouseX, int mouseY) {
		WireModels.TargetEntryData entry = row.entry();
		renderItemAndName(graphics, entry.itemId(), x, y);
		// The quantity sits at right-92 and the warning mark 20 pixels to its left.
		graphics.drawString(this.font, Component.literal("x" + entry.quantity()), right - 92, y + 6, TEXT);
		if (row.issue().isPresent()) {
			graphics.drawString(this.font, Component.literal("⚠"), right - 112, y + 6, WARNING);
		}
		// Hovering anywhere on the row's 20-pixel band shows the issue tooltip, not only over the
		// warning mark.
		if (row.issue().isPresent() && hovered(mouseX, mouseY, x, y, right - x, 20)) {
			setTooltipForNextRenderPass(translatable(targetIssueKey(row.issue().orElseThrow().reason())));
		}
	}

	private void renderManual(GuiGraphics graphics, ManualRow row, int x, int y) {
		renderItemAndName(graphics, row.entry().itemId(), x, y);
		// left + width - 100 equals right - 92 (right is left + width - 8), so manual quantities
		// line up with target quantities.
		graphics.drawString(this.font, Component.literal("x" + row.entry().quantity()), layout.left() + layout.width() - 100, y + 6, TEXT);
	}

	private void renderProgress(GuiGraphics graphics, WireModels.ResourceProgressData progress, int x, int right, int y, int mouseX, int mouseY) {
		WireModels.IngredientDescriptorData descriptor = progress.demand().descriptor();
		// Falls back to tick 0 when no level is loaded.
		long gameTick = minecraft.level == null ? 0L : minecraft.level.getGameTime();
		IngredientDescriptorPresenter.Presentation presentation = descriptors.present(descriptor, gameTick);
		presentation.previewItemId()
			.flatMap(items::stack)
			.ifPresent(stack -> graphics.renderItem(stack, x, y + 2));
		graphics.drawString(this.font, presentation.label(), x + 22, y + 6, TEXT);
		ProgressPresentation value = ProgressPresentation.from(progress);
		// Complete progress gets a check mark and green text, unknown progress gets a warning mark
		// and warning colour, and anything else plain text.
		Component progressText = Component.literal(value.primaryText())
			.append(value.complete() ? " ✓" : value.unknown() ? " ⚠" : "");
		// Right-aligned by measuring the text's width, so its right edge rests on the pane's right
		// margin.
		graphics.drawString(this.font, progressText, right - this.font.width(progressText), y + 6,
			value.complete() ? GOOD : value.unknown() ? WARNING : TEXT);
		if (hovered(mouseX, mouseY, x, y, right - x, 20)) {
			presentation.tooltip().ifPresent(this::setTooltipForNextRenderPass);
		}
	}

	private void renderItemAndName(GuiGraphics graphics, String itemId, int x, int y) {
		items.stack(itemId).ifPresent(stack -> graphics.renderItem(stack, x, y + 2));
		graphics.drawString(this.font, items.displayName(itemId), x + 22, y + 6, TEXT);
	}

	/**
	 * Once loaded, yields three headed sections (targets, manual, required), each with an EmptyRow
	 * when empty. With no real list selected, both list sections are empty. Returns an immutable
	 * copy.
	 */
	private List<ContentRow> buildContentRows() {
		if (controller.model().isLoading()) {
			return List.of();
		}
		List<ContentRow> rows = new ArrayList<>();
		Optional<WireModels.ResourceListData> selected = controller.model().selectedRealList();
		List<WireModels.TargetEntryData> targets = selected.map(WireModels.ResourceListData::targets).orElseGet(List::of);
		List<WireModels.ManualResourceEntryData> manual = selected.map(WireModels.ResourceListData::manualResources).orElseGet(List::of);
		rows.add(new HeaderRow("screen.resourcelist.targets", HeaderAction.ADD_TARGET));
		if (targets.isEmpty()) {
			rows.add(new EmptyRow("screen.resourcelist.no_targets"));
		} else {
			for (WireModels.TargetEntryData target : targets) {
				// Uses the first issue whose targetEntryId matches this target; with no progress
				// loaded, the row has no issue.
				Optional<WireModels.TargetProgressIssueData> issue = controller.model().progress()
					.stream()
					.flatMap(progress -> progress.targetIssues().stream())
					.filter(candidate -> candidate.targetEntryId().equals(target.entryId()))
					.findFirst();
				rows.add(new TargetRow(target, issue));
			}
		}
		rows.add(new HeaderRow("screen.resourcelist.manual_resources", HeaderAction.ADD_MANUAL));
		if (manual.isEmpty()) {
			rows.add(new EmptyRow("screen.resourcelist.no_manual_resources"));
		} else {
			manual.forEach(entry -> rows.add(new ManualRow(entry)));
		}
		rows.add(new HeaderRow("screen.resourcelist.required_resources", HeaderAction.NONE));
		List<WireModels.ResourceProgressData> resources = controller.model().progress()
			.map(progress -> progress.resources())
			.orElseGet(List::of);
		if (resources.isEmpty()) {
			rows.add(new EmptyRow("screen.resourcelist.no_resources_required"));
		} else {
			resources.forEach(progress -> rows.add(new ProgressRow(progress)));
		}
		return List.copyOf(rows);
	}

	private List<SidebarEntry> sidebarEntries() {
		List<SidebarEntry> entries = new ArrayList<>();
		// The virtual quick-list entry is listed only while the model holds no real default list.
		boolean hasRealDefault = controller.model().lists()
			.flatMap(view -> view.defaultListId())
			.isPresent();
		if (!hasRealDefault) {
			entries.add(new SidebarEntry(Optional.empty(), translatable("screen.resourcelist.quick_list")));
		}
		for (WireModels.ResourceListData list : controller.model().realLists()) {
			Component name = list.isDefault()
				? translatable("screen.resourcelist.quick_list")
				: Component.literal(list.customName().orElse(""));
			if (list.isActive()) {
				// The active list is prefixed with a star.
				name = Component.literal("★ ").append(name);
			}
			entries.add(new SidebarEntry(Optional.of(list.listId()), name));
		}
		return entries;
	}

	private void openPicker(HeaderAction action) {
		// Any action other than ADD_TARGET opens manual mode; NONE never gets here because NONE
		// headers get no button.
		ItemPickerScreen.Mode mode = action == HeaderAction.ADD_TARGET ? ItemPickerScreen.Mode.TARGET : ItemPickerScreen.Mode.MANUAL;
		minecraft.setScreen(new ItemPickerScreen(this, session, mode));
	}

	private UUID selectedListId() {
		// Throws NoSuchElementException when no real list is selected.
		return controller.model().selection().realListId().orElseThrow();
	}

	private void onClientEvent(ClientUiEvent event) {
		switch (event) {
			case ClientUiEvent.Error error -> {
				status = translatable(error.translationKey());
				// If a nested screen is showing, only the status is kept; init rebuilds the rows
				// and buttons when this screen is set again.
				if (minecraft.screen == this) {
					rebuildWidgets();
				}
			}
			case ClientUiEvent.StateChanged ignored -> {
				status = Component.empty();
				if (minecraft.screen == this) {
					contentRows = buildContentRows();
					rebuildWidgets();
				}
			}
			// Other event kinds are ignored.
			default -> {
			}
		}
	}

	private void clampScrolls() {
		// Uses the same visible-row count as addSidebarWidgets, so the last page is always full;
		// with 10 entries and 7 visible, the offset stays within 0 to 3.
		int sidebarVisible = Math.max(1, (layout.bodyBottom() - (layout.bodyTop() + 18) - 6) / ROW_HEIGHT);
		sidebarScroll = Math.max(0, Math.min(sidebarScroll, Math.max(0, sidebarEntries().size() - sidebarVisible)));
		// Matches the content pane's top (bodyTop+6) and bottom (bodyBottom-4); a 200-pixel body
		// gives 190/24 = 7 rows, so 12 rows allow offsets 0 to 5.
		int contentVisible = Math.max(1, (layout.bodyBottom() - layout.bodyTop() - 10) / ROW_HEIGHT);
		contentScroll = Math.max(0, Math.min(contentScroll, Math.max(0, contentRows.size() - contentVisible)));
	}

	private static boolean hovered(int mouseX, int mouseY, int x, int y, int width, int height) {
		// Half-open bounds: the right and bottom edges count as outside.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private static String targetIssueKey(String reason) {
		// A missing recipe maps to missing-recipe. Every other reason (a RecipeCostResolution
		// failure name) maps to recipe-changed.
		return reason.equals("MISSING_RECIPE")
			? "screen.resourcelist.issue.missing_recipe"
			: "screen.resourcelist.issue.recipe_changed";
	}

	/**
	 * An empty listId marks the virtual quick-list entry.
	 */
	private record SidebarEntry(Optional<UUID> listId, Component label) {
	}

	private enum HeaderAction {
		/**
		 * Its empty key is never translated, because headers with NONE get no button.
		 */
		NONE(""),
		ADD_TARGET("screen.resourcelist.add_target"),
		ADD_MANUAL("screen.resourcelist.add_resource");

		private final String translationKey;

		HeaderAction(String translationKey) {
			this.translationKey = translationKey;
		}
	}

	private sealed interface ContentRow permits HeaderRow, EmptyRow, TargetRow, ManualRow, ProgressRow {
	}

	private record HeaderRow(String translationKey, HeaderAction action) implements ContentRow {
	}

	private record EmptyRow(String translationKey) implements ContentRow {
	}

	private record TargetRow(WireModels.TargetEntryData entry, Optional<WireModels.TargetProgressIssueData> issue) implements ContentRow {
	}

	private record ManualRow(WireModels.ManualResourceEntryData entry) implements ContentRow {
	}

	private record ProgressRow(WireModels.ResourceProgressData progress) implements ContentRow {
	}
}
