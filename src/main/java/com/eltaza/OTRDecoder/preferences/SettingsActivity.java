/*
 * Settings screen whose browse buttons open FilePicker. The result of the output browse (request
 * 2) goes into the output field and is saved to AppSettings with a forced update. Small and normal
 * screens are locked to portrait on each resume and configuration change.
 */
package com.eltaza.OTRDecoder.preferences;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.eltaza.OTRDecoder.FilePicker;
import com.eltaza.OTRDecoder.R;
import com.eltaza.OTRDecoder.settings.AppSettings;

import java.io.File;

public class SettingsActivity extends FragmentActivity {

	private AppSettings settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		this.settings = AppSettings.load(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked path arrives as an extra; it stays null when there is no data or no such
		// extra, and then nothing is saved.
		String strPath = null;
		if (data != null && data.hasExtra("com.jalvoza.filepicker.PATH")) {
			final File file = new File(data.getStringExtra("com.jalvoza.filepicker.PATH"));
			strPath = file.getPath();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 2 comes from onOutputBrowseClick.
			case 2:
				if (strPath != null) {
					((EditText)findViewById(R.id.output_file_settings)).
				    									setText(strPath);
					this.settings.setOutputFile(strPath);
					this.settings.enableForceUpdate();
					this.settings.save(this);
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		applyOrientation();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation();
	}
	
	private void applyOrientation() {
		// Only the size bits of screenLayout are compared; large and extra-large screens keep
		// whatever orientation was requested before.
		final int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		// On phones, we prefer portrait orientation.
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}
	
	public void onInputBrowseClick(View view) {
		final Intent intent = new Intent(this, FilePicker.class);

		// Both browse buttons pass SHOW_FILES as false; only the request code tells their results
		// apart.
		intent.putExtra("com.eltaza.OTRDecoder.SHOW_FILES", false);
		startActivityForResult(intent, 1);
	}

	public void onOutputBrowseClick(View view) {
		final Intent intent = new Intent(this, FilePicker.class);

		intent.putExtra("com.eltaza.OTRDecoder.SHOW_FILES", false);
		startActivityForResult(intent, 2);
	}	
}
