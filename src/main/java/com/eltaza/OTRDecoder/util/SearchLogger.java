/*
 * Serves as FileSearchTask's default result handler and builds a path message for each found file.
 */
package com.eltaza.OTRDecoder.util;

import java.io.File;

final class SearchLogger implements SearchCallback {
	final FileSearchTask search;

	SearchLogger(FileSearchTask searchTask) {
		this.search = searchTask;
	}

	@Override
	public void onResults(File[] results) {
		// results must not be null, yet the task passes null when it was given no roots.
		for (File f : results) {
			FileSearchTask.class.getName();
			String message = "File: " + f.getAbsolutePath();
		}

	}

}
