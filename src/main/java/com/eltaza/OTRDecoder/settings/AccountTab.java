/*
 * Shows and edits the account options: the save-login checkbox, username and password. When the
 * activity is created it loads AppSettings and copies those three values into the views. On pause
 * it reloads AppSettings, copies the view values back and saves them.
 */
package com.eltaza.OTRDecoder.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltaza.OTRDecoder.R;

public class AccountTab extends Fragment {
	
	/** The instance of application settings. */
	private AppSettings settings = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.account_tab, container, false);
    }
    

    @Override public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Keeps this fragment instance when the activity is re-created, for example on rotation.
    	this.setRetainInstance(true);
    	
    	settings = AppSettings.load(getActivity());

    	((CheckBox) getView().findViewById(R.id.save_login_details)).setChecked(settings.isAccountSave());
    	((EditText) getView().findViewById(R.id.new_username)).setText(settings.getUsername());
    	((EditText) getView().findViewById(R.id.new_password)).setText(settings.getPassword());
    }

    
	/**
	 * Saves the settings when a pause event occurs.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Loaded again, so the settings tab's changes, saved just before, are not overwritten.
		settings = AppSettings.load(getActivity());
    	settings.setAccountSave(((CheckBox) getView().findViewById(R.id.save_login_details)).isChecked());
    	settings.setUsername(((EditText) getView().findViewById(R.id.new_username)).getText().toString());
    	settings.setPassword(((EditText) getView().findViewById(R.id.new_password)).getText().toString());
		// save writes the username and password only while the checkbox is ticked; when it is
		// unticked, save removes both stored keys.
		settings.save(this.getActivity());
	}
}
