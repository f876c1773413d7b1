/*
 * Computes a centered item-picker panel, at most 520 by 390 with at least 12 pixels of margin on
 * each side, plus the vertical positions of its results area and bottom controls.
 */
package dev.resourcelist.client.screen.layout;

public record ItemPickerLayout(
		int left,
		int top,
		int panelWidth,
		int panelHeight,
		int resultsTop,
		int resultsBottom,
		int resultsInfoY,
		int selectedY,
		int quantityFieldY,
		int quantityLabelY,
		int buttonsY
) {
	/**
	 * Apart from resultsTop, every row is an offset up from the panel bottom, so it stays anchored
	 * there as the height shrinks; a 414-high screen gives height 390, top 12 and buttonsY 372.
	 */
	public static ItemPickerLayout calculate(int screenWidth, int screenHeight) {
		int panelWidth = Math.min(520, screenWidth - 24);
		int panelHeight = Math.min(390, screenHeight - 24);
		int left = (screenWidth - panelWidth) / 2;
		int top = (screenHeight - panelHeight) / 2;
		int bottom = top + panelHeight;

		return new ItemPickerLayout(
				left,
				top,
				panelWidth,
				panelHeight,
				top + 66,
				bottom - 112,
				bottom - 107,
				bottom - 91,
				bottom - 67,
				bottom - 62,
				bottom - 30
		);
	}
}
