/*
 * A default style value of zero and a one-element style attribute array.
 */
package com.jalvoza.filepicker;

public final class StyleIds {
    public static final int defaultStyle = 0;
    public static final int[] styleAttrs = new int[]{2130772137};
}
