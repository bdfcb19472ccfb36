/*
 * Edits the decoding options on the settings tab. onActivityCreated loads AppSettings into the
 * checkboxes and the output file field. It disables the output field and button while
 * decode-into-input is ticked, and attaches SettingsKeyListener and OutputToggleListener, which
 * read this fragment's view and its package-private settings field. onPause copies every control
 * back into that same settings object and saves it. Because that object lives from creation to
 * pause, a forceUpdate flag set by a key press in between reaches save.
 */
package com.eltaza.OTRDecoder.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltaza.OTRDecoder.R;

public class SettingsTab extends Fragment {
	
	/** The instance of application settings. */
	AppSettings settings;
	
    /**
     * Passing false returns the view unattached, so the fragment manager adds it to the container.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.settings_tab, container, false);
    }
    

	/**
	 * Loads the settings to the screen controls and sets up the listeners
	 * of the output file field and the decode into input option.
	 * 
	 * @param savedInstanceState	The instance state.
	 */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Keeps the fragment and its settings object when the activity is re-created.
    	this.setRetainInstance(true);
    	
    	// Load settings
    	settings = AppSettings.load(getActivity());
    	// User controls:
    	((EditText) getView().findViewById(R.id.output_file_settings)).setText(settings.getOutputFile());
    	((CheckBox) getView().findViewById(R.id.verify_before)).setChecked(settings.isVerifyFirst());
    	((CheckBox) getView().findViewById(R.id.decode_into_input)).setChecked(settings.isDecodeIntoInput());
    	((CheckBox) getView().findViewById(R.id.never_overwrite)).setChecked(settings.isNeverOverwrite());
    	((CheckBox) getView().findViewById(R.id.delete_input)).setChecked(settings.isDeleteInput());
    	((CheckBox) getView().findViewById(R.id.open_player)).setChecked(settings.isOpenInPlayer());
    	((CheckBox) getView().findViewById(R.id.complete_notify)).setChecked(settings.isCanNotify());
    	((EditText) getView().findViewById(R.id.output_file_settings)).setEnabled(!settings.isDecodeIntoInput());
    	((Button) getView().findViewById(R.id.output_button)).setEnabled(!settings.isDecodeIntoInput());
    	// Listeners
    	((EditText) getView().findViewById(R.id.output_file_settings)).setOnKeyListener(new SettingsKeyListener(this));
    	((CheckBox) getView().findViewById(R.id.decode_into_input)).setOnCheckedChangeListener(new OutputToggleListener(this));
	}


	/**
	 * Saves the settings when a pause event occurs.
	 */
	@Override
	public void onPause() {
		super.onPause();
    	// The output text is read even while the field is disabled, so the last typed path stays
    	// stored.
    	settings.setOutputFile(((EditText) getView().findViewById(R.id.output_file_settings)).getText().toString());
    	settings.setVerifyFirst(((CheckBox) getView().findViewById(R.id.verify_before)).isChecked());
    	settings.setDecodeIntoInput(((CheckBox) getView().findViewById(R.id.decode_into_input)).isChecked());
    	settings.setNeverOverwrite(((CheckBox) getView().findViewById(R.id.never_overwrite)).isChecked());
    	settings.setDeleteInput(((CheckBox) getView().findViewById(R.id.delete_input)).isChecked());
    	settings.setOpenInPlayer(((CheckBox) getView().findViewById(R.id.open_player)).isChecked());
    	settings.setCanNotify(((CheckBox) getView().findViewById(R.id.complete_notify)).isChecked());
		// Besides the controls read above, save also writes forceUpdate, which SettingsKeyListener
		// sets on any non-back key in the output field.
		settings.save(this.getActivity());
	}
}
