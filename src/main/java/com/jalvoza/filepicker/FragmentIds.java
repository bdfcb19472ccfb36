/*
 * Holds one fixed integer constant named for the picker fragment.
 */
package com.jalvoza.filepicker;

public final class FragmentIds {
    public static final int pickerFragmentId = 2131427343;
}
