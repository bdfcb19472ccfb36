package com.jalvoza.filepicker.adapters;

/**
 * Told by FilePickerState whenever its current directory is set.
 */
public interface OnDirectoryChangeListener {
	void onDirectoryChanged();
}
