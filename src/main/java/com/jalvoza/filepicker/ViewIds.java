package com.jalvoza.filepicker;

/**
 * Used as view resource IDs, so each must equal its generated ID (pinned in public.xml).
 */
public final class ViewIds {
    public static final int upButton = 2131427344;
    public static final int useButton = 2131427345;
    public static final int cancelButton = 2131427346;
    public static final int fileListFragment = FragmentIds.pickerFragmentId;
}
