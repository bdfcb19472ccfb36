/*
 * Reacts to each directory change in FilePickerState by enabling the activity's up button only
 * when the new directory has a parent, then refreshing the file list.
 */
package com.jalvoza.filepicker;

import com.jalvoza.filepicker.adapters.OnDirectoryChangeListener;

final class DirectoryChangeListener implements OnDirectoryChangeListener {

	final FilePickerActivity activity;
	
	DirectoryChangeListener(FilePickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDirectoryChanged() {
		if (activity.state.getCurrentDir().getParentFile() != null) {
			activity.upButton.setEnabled(true);
		} else {
			activity.upButton.setEnabled(false);
		}
		activity.fileListFragment.refresh();
	}
}
