/*
 * Sets up crash reporting when the process starts and adds the app's version code and name to each
 * report as custom data. The annotation configures a dialog mode, so the user is asked before a
 * report goes out, and the dialog text comes from string resources.
 */
package com.eltaza.OTRDecoder;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Custom Application class.
 * <p/>
 * We use this class in order to initialize ACRA.
 */

@ReportsCrashes(
		resDialogOkToast = R.string.crash_dialog_ok_toast,
		resDialogText = R.string.crash_dialog_text,
		resDialogTitle = R.string.app_name,
		resDialogIcon = android.R.drawable.ic_dialog_info,
		formKey = "",
		mailTo = "crash-reports@app-vendor.example",
		mode = ReportingInteractionMode.DIALOG,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt
)

public class OTRApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must run before the error reporter is used below.
		ACRA.init(this);

		try
		{
			// If the package lookup fails, the catch swallows it and reports simply lack the two
			// version fields.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = pInfo.versionName;
			int versionCode = pInfo.versionCode;
	
			ACRA.getErrorReporter().putCustomData("otr-decoder-version-code", String.valueOf(versionCode));
			ACRA.getErrorReporter().putCustomData("otr-decoder-version-name", versionName);
        }
		catch (PackageManager.NameNotFoundException e)
		{
		}
	}
}
