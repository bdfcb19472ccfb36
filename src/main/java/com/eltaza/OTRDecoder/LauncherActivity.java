/*
 * Start screen whose buttons open the decoder or the settings, or quit. A "passBundle" extra
 * received at launch is forwarded to whichever screen is opened, and when one is present the
 * decoder opens at once from onCreate. Decoder notifications are cleared on each resume. Stored
 * credentials are blanked on destroy unless account saving is on.
 */
package com.eltaza.OTRDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltaza.OTRDecoder.notification.DecoderNotifier;
import com.eltaza.OTRDecoder.settings.AppSettings;

public class LauncherActivity extends Activity
{
	public static int REQUEST_DECODER = 1;
	public static int REQUEST_SETTINGS = 2;
	
	private AppSettings settings = null;
	private DecoderNotifier monitor = null;
	private Bundle passBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		
		monitor = new DecoderNotifier(this);
		
		// Null when the launcher was started without this extra; then null is forwarded and the
		// decoder is not opened automatically.
		passBundle = getIntent().getBundleExtra("passBundle");
		
		if (passBundle != null)
		{
			onDecoderClicked(null);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		settings = AppSettings.load(this);
		monitor.cancelNotifications();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Uses the settings read in the last onResume, so an account-save choice made in the
		// settings screen is respected.
		if (!settings.isAccountSave())
		{
			settings.setUsername("");
			settings.setPassword("");
			settings.save(this);
		}
	}

	public void onDecoderClicked(View buttonView)
	{
		Intent intent = new Intent(this, OTRDecoderActivity.class);
		intent.putExtra("passBundle", passBundle);
    	startActivityForResult(intent, REQUEST_DECODER);
	}

	public void onSettingsClicked(View buttonView)
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.putExtra("passBundle", passBundle);
    	startActivityForResult(intent, REQUEST_SETTINGS); 
	}

	public void onQuitClicked(View buttonView)
	{
		finish();
	}
}
