/*
 * Plain holder for a native ad's margins and size, with public mutable fields.
 */
package com.bridetra.alone.ssp.data;

/**
 * 原生广告的位置和大小。
 */
public class NativeADInfo {
    public int leftMargin;
    public int topMargin;
    public int width;
    public int height;
}
