/*
 * Sizes a centered resource-list window between 304x220 and 720x430, split into a left sidebar and
 * a content column, with a fixed 30-pixel header and 28-pixel footer.
 */
package dev.resourcelist.client.screen.layout;

public record ResourceListLayout(int left, int top, int width, int height, int sidebarWidth, int headerHeight, int footerHeight) {
	public static ResourceListLayout calculate(int screenWidth, int screenHeight) {
		// Screens narrower than 420 get an 8-pixel margin instead of 16.
		int margin = screenWidth < 420 ? 8 : 16;
		int width = Math.min(720, Math.max(304, screenWidth - margin * 2));
		int height = Math.min(430, Math.max(220, screenHeight - margin * 2));
		int left = (screenWidth - width) / 2;
		int top = (screenHeight - height) / 2;
		// The sidebar is a third of the width, clamped to 104..170; a width of 720 gives 240,
		// which is capped to 170.
		int sidebar = Math.max(104, Math.min(170, width / 3));
		return new ResourceListLayout(left, top, width, height, sidebar, 30, 28);
	}

	/**
	 * The extra 1 leaves a one-pixel column between the sidebar and the content.
	 */
	public int contentLeft() {
		return left + sidebarWidth + 1;
	}

	public int contentWidth() {
		return width - sidebarWidth - 1;
	}

	public int bodyTop() {
		return top + headerHeight;
	}

	public int bodyBottom() {
		return top + height - footerHeight;
	}
}
