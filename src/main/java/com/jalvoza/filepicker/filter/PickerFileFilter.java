package com.jalvoza.filepicker.filter;

import com.jalvoza.filepicker.FilePickerState;
import com.jalvoza.filepicker.adapters.FilePickerAdapter;

import java.io.File;

/**
 * Lists what the state allows: hidden entries only when shown, folders only when shown, files only
 * when shown and, if extensions are set, ending in one of them.
 */
public class PickerFileFilter extends FilePickerAdapter {

	public PickerFileFilter(FilePickerState state) {
		super(state);
	}

	@Override
	public boolean accept(File pathname) {
		if (pathname.isHidden() && !state.isShowHidden())
			return false;
		if (pathname.isDirectory())
			return state.isShowDirectories();
		if (!state.isShowFiles())
			return false;
		final String[] extensions = state.getExtensions();
		if (extensions == null)
			return true;
		for (String extension : extensions) {
			if (pathname.getName().endsWith(extension))
				return true;
		}
		return false;
	}
}
