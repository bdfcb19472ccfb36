/*
 * Events a decode run reports (start, progress, status, finished files, completion), plus string
 * lookup.
 */
package com.eltaza.OTRDecoder.decoder;

public interface DecoderListener {

	void onStart();

	void onProgress(int percent);

	void onFinished();

	void onStatus(String msg);

	String getString(int id, Object[] args);

	void onFileDone(String filename);
}
