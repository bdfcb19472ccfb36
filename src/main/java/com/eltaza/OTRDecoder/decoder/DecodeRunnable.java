/*
 * Runs the decode jobs for every source file listed in the service's start extras. It copies the
 * options from the Bundle into service fields, then for each file builds a DecodeJob, installs the
 * service callback as DecodeJob's static listener, validates, decodes and clears the listener
 * again. The service is stopped once the loop ends, or early when validation fails, in which case
 * onFinished is not sent.
 */
package com.eltaza.OTRDecoder.decoder;

import android.os.Bundle;

import java.util.Locale;

final class DecodeRunnable implements Runnable {

	final DecoderService m_service;
	private final Bundle m_extras;

	DecodeRunnable(DecoderService service, Bundle extras) {
		m_service = service;
		m_extras = extras;
	}

	@Override
	public final void run() {
		m_service.m_running.set(true);

		final String strLanguage = Locale.getDefault().getLanguage();

		if (strLanguage.equals("en") || strLanguage.equals("en-us") ||
			strLanguage.equals("en-gb") || strLanguage.equals("en-uk"))
		{
			m_service.setEnglish();
		}

		m_service.m_bVerifyOnly = m_extras.getBoolean("verifyOnly");
		m_service.m_useNewDecoder = m_extras.getBoolean("bVerify");
		m_service.m_skipExisting = m_extras.getBoolean("bDontOverwrite");
		m_service.m_deleteAfterDecoding =
				m_extras.getBoolean("bDeleteAfterDecoding");
		m_service.m_strFolderDst = m_extras.getString("strFolderDst");
		m_service.m_strEMail = m_extras.getString("strEMail");
		m_service.m_strPwd = m_extras.getString("strPwd");
		m_service.m_strQuery = m_extras.getString("strAndroid");

		final int iSourceTotal = m_extras.getInt("iSourceTotal");

		// Source paths sit under numbered keys starting at 1, e.g. iSourceTotal 2 reads
		// strFileSrc1 and strFileSrc2.
		for (int ii = 1; ii <= iSourceTotal; ii++) {

			m_service.m_strFileSrc = m_extras.getString("strFileSrc"+ii);

			m_service.m_Callback.onStatus(m_service.m_strFileSrc);

			// Verify-only passes decode false and verify true, which makes DecodeJob use the new
			// decoder.
			DecodeJob task = new DecodeJob(m_service.m_strFileSrc,
					m_service.m_strFolderDst, m_service.m_strEMail,
					m_service.m_strPwd, m_service.m_strQuery, !m_service.m_bVerifyOnly,
					m_service.m_bVerifyOnly || m_service.m_useNewDecoder,
					m_service.m_skipExisting, m_service.m_deleteAfterDecoding,
					m_service.m_bEnglish
					);

			// Set before validation so its error messages reach the service callback instead of
			// standard output.
			DecodeJob.setListener(m_service.m_Callback);

			if (!m_service.m_bVerifyOnly && !DecodeJob.validateInput(
						m_service.m_strFileSrc, m_service.m_strFolderDst,
						m_service.m_strEMail, m_service.m_strPwd))
			{
				m_service.m_Notification.cancelNotifications();
				m_service.stopAsync();
				return;
			}

			m_service.m_Callback.onStart();

			task.decode();

			m_service.m_Callback.onStatus("-----");

			DecodeJob.setListener(null);
		}

		m_service.m_Callback.onFinished();

		m_service.stopAsync();
	}
}
