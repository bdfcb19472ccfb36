/*
 * Fixed layout constants; FilePickerActivity passes fileBrowserLayout to setContentView.
 */
package com.jalvoza.filepicker;

public final class LayoutIds {
    public static final int fileBrowserLayout = 2130903070;
    public static final int fileRowLayout = 2130903071;
}
