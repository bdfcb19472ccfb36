package com.eltaza.OTRDecoder.settings;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.eltaza.OTRDecoder.R;

/**
 * Listens for changes to the decode into input toggle and enables or
 * disables other options based on what value it is toggled to.
 * 
 */
final class OutputToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Controls are looked up through the tab's view on each change, so the view must exist.
	 */
	final SettingsTab tab;
	
	OutputToggleListener(SettingsTab tab) {
		// Output field and button are enabled exactly when the toggle is off, as onActivityCreated
		// sets them.
		this.tab = tab;
	}
	

	/**
	 * Event listener for the decode into input toggle that enables or disables
	 * other controls based on what it's toggled to.
	 * 
	 * @param toggle	The toggle being toggled.
	 * @param isChecked	Whether the toggle is now on or off.
	 */
	@Override public final void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
		((EditText) tab.getView().findViewById(R.id.output_file_settings)).setEnabled(!isChecked);
		((Button) tab.getView().findViewById(R.id.output_button)).setEnabled(!isChecked);
	}
}
