package dev.resourcelist.client.hud;

/** Anchors the compact HUD in the top-left corner and clamps it to the current GUI size. */
public record ResourceListHudLayout(int left, int top, int width, int height) {

    public static final int MARGIN = 10;
    public static final int MIN_WIDTH = 150;
    public static final int MAX_WIDTH = 260;

    public static ResourceListHudLayout calculate(int guiWidth, int requestedWidth, int contentHeight) {
        int available = Math.max(MIN_WIDTH, guiWidth - MARGIN * 2);
        // Width is the request clamped to 150–260 and to the GUI minus margins, but never below
        // 150. Example: GUI 200, request 300 gives 180.
        int width = Math.min(Math.min(MAX_WIDTH, available), Math.max(MIN_WIDTH, requestedWidth));
        return new ResourceListHudLayout(MARGIN, MARGIN, width, contentHeight);
    }
}
