/*
 * Marker type for the listener DecodeJob accepts; it adds nothing.
 */
package com.eltaza.OTRDecoder.decoder;

public interface DecoderCallback extends DecoderListener {
	
}
