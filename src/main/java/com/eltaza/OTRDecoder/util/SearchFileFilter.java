package com.eltaza.OTRDecoder.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Implements a file filter for the search results before they are added to the list
 */
final class SearchFileFilter implements FileFilter {
	final FileSearchTask task;

	SearchFileFilter(FileSearchTask task) {
		this.task = task;
	}

	@Override
	public final boolean accept(File pathname) {
		boolean retval = true;
		// Directories always pass so the scan can descend. Files must match the prefix and then
		// the suffix, each only if it is set.
		if (!pathname.isDirectory()) {
			if (task.namePrefix != null && !pathname.getName().startsWith(task.namePrefix))
				retval = false;
			else if (task.nameSuffix != null && !pathname.getName().endsWith(task.nameSuffix))
				retval = false;
		}
		return retval;
	}

}
