/*
 * Holds one shared set of measured child sizes, offsets, logo margins and title padding, so layout
 * code can compute them once and read them back later.
 */
package com.calretia.bluecard.util;

/**
 * 
 * Caches view parameters to avoid re-computation of layout params
 * 
 */

public class LayoutCache {
    /**
     * Both flags start false and change only when a caller assigns them; the class itself never
     * sets them.
     */
    public boolean isCached = false;
    public boolean isOverlayCached = false;
    public int childWidth;
    public int childHeight;
    public int offsetLeft;
    public int offsetTop;
    public int logoMarginTop;
    public int logoMarginBottom;
    public int logoMarginLeft;
    public int logoMarginRight;
    public boolean drawBottomBox;
    public int titlePaddingTop;
    public int titlePaddingBottom;
    public int titlePaddingLeft;
    public int titlePaddingRight;

    private final static LayoutCache cache = new LayoutCache();

    public static LayoutCache getInstance() {
        return cache;
    }
}
