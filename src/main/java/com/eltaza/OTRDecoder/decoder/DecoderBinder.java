/*
 * Binder that gives bound clients the DecoderService it was built with.
 */
package com.eltaza.OTRDecoder.decoder;

import android.os.Binder;

public final class DecoderBinder extends Binder {

	final DecoderService m_service;

	public DecoderBinder(DecoderService service) {
		m_service = service;
	}
}
