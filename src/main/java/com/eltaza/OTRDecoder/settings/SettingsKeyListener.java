package com.eltaza.OTRDecoder.settings;

import android.view.KeyEvent;
import android.view.View;

/**
 * Listener for key events on the output file field. Any key other than
 * the back key enables the forceUpdate setting.
 * 
 */
final class SettingsKeyListener implements View.OnKeyListener {
	
	/**
	 * Settings are reached through the tab, so the tab must have loaded them before any key
	 * arrives.
	 */
	final SettingsTab tab;
	
	SettingsKeyListener(SettingsTab tab) {
		this.tab = tab;
	}
	

	/**
	 * Enables the forceUpdate setting when the user has pressed any key
	 * other than the back key.
	 *  
	 * @param v			The view that has dispatched the event.
	 * @param keyCode	The code of the key pressed.
	 * @param event		Object that wraps the event.
	 */
	@Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// onKey fires for both key down and key up. Repeat calls only set the same flag again.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			tab.settings.enableForceUpdate();
		// Returning false leaves the key to the EditText, so typing still works.
		return false;
	}
}
