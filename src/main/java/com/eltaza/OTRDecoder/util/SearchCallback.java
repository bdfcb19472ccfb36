package com.eltaza.OTRDecoder.util;

import java.io.File;

public interface SearchCallback {

	/**
	 * Called on the UI thread with the found files. fileList is null if search was given a null
	 * roots array.
	 */
	public void onResults(File[] fileList);

}
