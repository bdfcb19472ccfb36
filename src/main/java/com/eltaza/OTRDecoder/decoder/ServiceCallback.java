/*
 * Forwards decoder events to the app: each one is broadcast by the service as a Bundle whose
 * action number gives the kind (1 start, 2 progress, 3 finished, 4 status, 5 file done). Progress
 * and finished files also drive the notification unless the service is in verify-only mode. Status
 * lines are appended to a saved preference while the activity is not started.
 */
package com.eltaza.OTRDecoder.decoder;

import android.os.Bundle;
import android.text.format.DateFormat;

import com.eltaza.OTRDecoder.OTRDecoderActivity;
import com.eltaza.OTRDecoder.util.AppHelper;

import java.util.Date;

/**
 * Method implementations for the callback of the DecoderService
 */
final class ServiceCallback implements DecoderCallback {
	
	final DecoderService m_service;
		
	/**
	 * Constructor
	 * @param service DecoderService
	 */
	ServiceCallback(DecoderService service) {
		m_service = service;
	}
	
	@Override
	public final void onStart() {
		Bundle bundle = new Bundle(); bundle.putInt("action", 1);
		m_service.broadcastStatus(bundle);
	}

	@Override
	public final void onProgress(int percent) {

		if (!m_service.m_bVerifyOnly) {
			// A percent of 0 or 1 opens the progress notification; higher values only update it.
			if (percent <= 1) {
				m_service.m_Notification.showProgress();
			} else {
				m_service.m_Notification.updateProgress(percent);
			}
		}

		Bundle bundle = new Bundle(); bundle.putInt("action", 2);
		bundle.putInt("percent", percent);
		m_service.broadcastStatus(bundle);
	}

	@Override
	public final void onFinished() {
		AppHelper.saveBooleanPreference(m_service,
				"com.eltaza.OTRDecoder.decoder.DECODER_FINISHED", true);
		Bundle bundle = new Bundle(); bundle.putInt("action", 3);
		m_service.broadcastStatus(bundle);
	}

	@Override
	public final void onStatus(String msg) {
		StringBuilder status = new StringBuilder(
				AppHelper.loadStringPreference(m_service, "pref_old_status",
				""));
		// Lines accumulate with a ~~~~~ separator and a kk:mm:ss time, e.g. ~~~~~09:15:30 followed
		// by the message; while the activity is started nothing is stored, only broadcast.
		if (!OTRDecoderActivity.started) {
			status.append("~~~~~")
					.append(DateFormat.format("kk:mm:ss ", new Date()))
					.append(msg);
			AppHelper.saveStringPreference(
					m_service, "pref_old_status", status.toString());
		}

		Bundle bundle = new Bundle(); bundle.putInt("action", 4);
		bundle.putString("string", msg);
		m_service.broadcastStatus(bundle);
	}

	@Override
	public final String getString(int id, Object[] args) {
		return m_service.getString(id, args);
	}

	@Override
	public final void onFileDone(String inputFile) {
		
		if (!m_service.m_bVerifyOnly)
			m_service.m_Notification.showResult(inputFile);
		
		Bundle bundle = new Bundle(); bundle.putInt("action", 5);
		bundle.putString("filename", inputFile);
		m_service.broadcastStatus(bundle);
	}

}
