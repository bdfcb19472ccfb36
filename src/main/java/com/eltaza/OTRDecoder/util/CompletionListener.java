/*
 * Declares a single callback with no arguments that signals finished work.
 */
package com.eltaza.OTRDecoder.util;

public interface CompletionListener {
	public void onComplete();
}
