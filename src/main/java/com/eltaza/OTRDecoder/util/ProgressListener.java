/*
 * Declares a callback that receives the current progress as an int.
 */
package com.eltaza.OTRDecoder.util;

public interface ProgressListener {
	public void onProgress(final int currentProgress);
}
