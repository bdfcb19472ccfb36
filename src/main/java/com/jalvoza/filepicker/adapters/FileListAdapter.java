package com.jalvoza.filepicker.adapters;

import com.jalvoza.filepicker.FilePickerState;
import com.jalvoza.filepicker.filter.PickerFileFilter;

/**
 * The picker's default adapter: the state's rules alone decide what is listed.
 */
public class FileListAdapter extends PickerFileFilter {
	public FileListAdapter(FilePickerState state) {
		super(state);
	}
}
