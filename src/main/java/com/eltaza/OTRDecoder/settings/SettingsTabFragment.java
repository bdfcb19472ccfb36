package com.eltaza.OTRDecoder.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.eltaza.OTRDecoder.R;

/**
 * Hosts the settings and account tabs, each backed by its own fragment and keyed by its tag
 * string.
 */
public class SettingsTabFragment extends Fragment implements TabHost.OnTabChangeListener {
	
	/** The tabbed layout view that contains the tab host. */
	private View tabView;
	/** The host for the tabs. */
	private TabHost tabHost;
	/** Set which tab is selected when the settings activity is reloaded. */
	private int selectedTab;
	
	
	/**
	 * Attaches the fragment to the activity.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	/**
	 * Creates the Views.
	 */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent, so the container argument is not used.
    	tabView = inflater.inflate(R.layout.tabs_fragment, null);
		tabHost = (TabHost) tabView.findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById needs setup() before any addTab call.
		tabHost.setup();
		
		// These tags must match the strings tested in onTabChanged, which are also the fragment
		// tags used by showTab.
		TabHost.TabSpec setupTab = this.createTabSpec("com.eltaza.tab.settings", R.string.settings, R.id.settings_tab);
		tabHost.addTab(setupTab);
		
		TabHost.TabSpec usersTab = this.createTabSpec("com.eltaza.tab.accounts", R.string.account, R.id.account_tab);
		tabHost.addTab(usersTab);
		
    	return tabView;
    }
    

    /**
     * Sets up the tab listener and shows the selected tab.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	this.setRetainInstance(true);
    	
    	tabHost.setOnTabChangedListener(this);
        // The listener is set first, so a change of tab here runs onTabChanged for the restored
        // tab.
        tabHost.setCurrentTab(selectedTab);
        
		// Show the first tab
	    this.showTab("com.eltaza.tab.settings", R.id.settings_tab, new SettingsTab());
    }
    
    
	/**
	 * Creates a tab and returns the TabSpec object.
	 * 
	 * @param tag		The tag.
	 * @param title		The tab title.
	 * @param contentId	The content resource ID.
	 * @return TabSpec object.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int title, int contentId) {
		// The tabs widget is passed only to supply layout params; the header is not attached to
		// it.
		View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.tab, (ViewGroup) tabView.findViewById(android.R.id.tabs), false);
		((TextView) headerView.findViewById(R.id.text)).setText(title);
		
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(headerView);
		spec.setContent(contentId);
		return spec;
	}
	
	
	/**
	 * Begins fragment transaction to show the tab according to ID.
	 * 
	 * @param tag		The tag.
	 * @param contentId	The ID of the content container.
	 * @param fragment	The Fragment object.
	 */
	private void showTab(String tag, int contentId, Fragment fragment) {
		FragmentManager fm = this.getFragmentManager();
		// An existing fragment with the tag is kept and the new one passed in is dropped, so tab
		// contents are created only once.
		if (fm.findFragmentByTag(tag) == null) 
			fm.beginTransaction().replace(contentId, fragment, tag).commit();
	}
	
	
	/**
	 * Event listener when the tab has been changed.
	 * 
	 * @param tabId	The ID of the tab.
	 */
	@Override public void onTabChanged(String tabId) {
		if ("com.eltaza.tab.settings".equals(tabId)) {
			this.showTab(tabId, R.id.settings_tab, new SettingsTab());
			// Indexes follow the order of addTab: settings is 0, accounts is 1.
			selectedTab = 0;
		} else if ("com.eltaza.tab.accounts".equals(tabId)) {
			this.showTab(tabId, R.id.account_tab, new AccountTab());
			selectedTab = 1;
		}
	}
}
