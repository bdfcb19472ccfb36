/*
 * Main screen where the user picks an input file or folder and an output folder, then starts a
 * verify or decode run whose progress arrives as broadcasts and is listed as timestamped status
 * lines. Input and output paths, the status lines and the start time are written to preferences in
 * onPause and read back, then cleared, in onResume, so they survive the activity being stopped or
 * recreated. Launcher bundles and file-picker results are applied through setInputFile, which also
 * derives the output folder when decoding into the input location. appendStatus, enableControls
 * and disableControls run at once on the main thread and post to the main handler from other
 * threads.
 */
package com.eltaza.OTRDecoder;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaza.OTRDecoder.adapter.StatusRowAdapter;
import com.eltaza.OTRDecoder.decoder.DecoderCallback;
import com.eltaza.OTRDecoder.notification.DecoderNotifier;
import com.eltaza.OTRDecoder.settings.AppSettings;
import com.eltaza.OTRDecoder.util.AppHelper;
import com.eltaza.OTRDecoder.util.FileSearchBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main decoder Activity
 */
public class OTRDecoderActivity extends ActionBarActivity
{
	/**
	 * Set in onStart and cleared in onStop, so it is true while an instance of this activity is
	 * visible; the constructor reads it.
	 */
	public static boolean started = false;

    File inputFile = null;
    File outputDir = null;
    /**
     * Read by onVerifyClick and onDecodeClick, which ignore clicks while it is true.
     */
    boolean decoding = false;
    AppSettings settings = null;
    /**
     * Restored from preferences on every resume and saved as epoch milliseconds on pause.
     */
    Date startTime = null;
    /**
     * Holds the status lines shown in the list; onPause joins them into one preference string.
     */
    StatusRowAdapter<String> statusAdapter;
    Menu menu = null;
    /**
     * Main-looper handler created in onCreate; used to post UI work from background threads and to
     * schedule the delayed update check.
     */
    Handler handler = null;

    private EditText inputField = null;
    private EditText outputField = null;
    DecoderNotifier monitor = null;

    
    /*
     * Constructors
     */
    
    public OTRDecoderActivity()
    {
    	// An instance created while another one is started finishes itself straight away.
    	if (started)
    	{
    		finish();
    	}
    }
    
    /*
     * Implement Activity callbacks
     */

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
        // If we are called from an Intent, pick up the filename given by the intent
        
        if (getIntent() != null)
        {
        	// Data URI of a view intent; only its path is used, as the input file.
        	Uri uri = getIntent().getData();
        
        	if (uri != null)
        	{
	            // The open is deferred 300 ms on the main looper rather than done here;
	            // inputField, which setInputFile writes to, is only assigned in onResume.
	            File file = new File(uri.getPath());
				AppHelper.log("Set Input file from Intent Uri");	        
	            (new Handler(Looper.getMainLooper())).postDelayed(new OpenFileTask(this, file), 300);
        	}
        }
            
        this.handler = new Handler(Looper.getMainLooper());
    	
    	setTitle(R.string.app_name_short);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
    	// The layout may lack a toolbar; then the default action bar stays in use.
    	if (toolbar != null)
    	{
			setSupportActionBar(toolbar);
    	}

    	// Setup monitor
    	this.monitor = new DecoderNotifier(this);
    	
    	// Init status
        this.statusAdapter = new StatusRowAdapter<String>(this);
        ListView status = (ListView) findViewById(R.id.status_area);
        status.setAdapter(statusAdapter);
        // Always-scroll transcript mode together with stacking from the bottom keeps the newest
        // status line in view as lines are appended.
        status.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		status.setStackFromBottom(true);
		
		((EditText)findViewById(R.id.output_file)).setOnKeyListener(new OutputFileKeyListener(this));
		((EditText)findViewById(R.id.input_file)).setOnKeyListener(new InputFileKeyListener(this));
		
		// The update check runs once, one second after creation, through the main handler.
		this.handler.postDelayed(new UpdateCheckTask(this), 1000);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.main, this.menu);
        
        return super.onCreateOptionsMenu(this.menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
	        case R.id.menu_settings:
	            onSettingsClick(null);
	            break;
     	
	        case R.id.menu_update:
	                // Queues the update package with the system DownloadManager, which performs
	                // the transfer and saves it into the public Downloads folder under a fixed
	                // name.
	                DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
	                DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://www.app-vendor.example/apks/android/OTRDecoder.apk"));
	            	
	                request.setMimeType("application/vnd.android.package-archive");
	                
	                // setNotificationVisibility exists only from Honeycomb (API 11) on, so older
	                // systems keep the default notification behaviour.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	                	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	                
	                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "otr-app-update.apk");
	                request.setTitle(getString(R.string.app_name));
	 
	        		dm.enqueue(request);
	            break;

	        case R.id.menu_website:
	        		Intent intent = new Intent(Intent.ACTION_VIEW);
	        		
	            	intent.setData(Uri.parse("http://www.app-vendor.example"));
	                
	        		// Request code 3 is not among the cases in onActivityResult, so whatever comes
	        		// back is ignored.
	        		startActivityForResult(intent, 3);
	            break;

	        case R.id.menu_checksum:
	        	// A plain input file is checked as it is; for a folder, only its direct children
	        	// that are files and pass isOtrKeyFile are collected, without descending into
	        	// subfolders. If nothing qualifies, the menu item does nothing.
	        	if (inputFile != null)
        		{
		        	List<File> fileList = new ArrayList<File>();
			        	
		        	if (inputFile.isFile())
	        			fileList.add(inputFile);
		        	else
		        	{
		        		File[] fileArr = inputFile.listFiles();
		        		
		        		// listFiles returns null when the path is not a readable folder, for
		        		// example when it does not exist; the menu then just closes.
		        		if (fileArr == null)
		        			break;
	        				
	        			if (fileArr.length > 0)
	        			{
	        				for (int i = 0; i < fileArr.length; i++)
	        				{
	        					if (fileArr[i].isFile())
	        					{
	        						if (AppHelper.isOtrKeyFile(fileArr[i]))
	        							fileList.add(fileArr[i]);
	        					}
	        				}
	        			}
		        	}
		        		
	        		if (fileList.size() > 0)
	        		{
		    			Toast.makeText(this, R.string.wait_verifying, Toast.LENGTH_LONG).show();
	        			appendStatus("Checksums:");
	        			ProgressBar prog = (ProgressBar) findViewById(R.id.decode_progress);
	    				// Checksums are computed on a separate thread so the UI stays responsive;
	    				// the progress bar is handed to the task.
	    				new Thread(new VerifyFilesTask(this, fileList, prog)).start();
	        		}
        		}
	        	break;
	        case R.id.menu_close:
	        		finish();
	        	break;

    		}
	        
	        // Every item, handled or not, ends in the superclass call, whose value is returned.
	        return super.onOptionsItemSelected(item);
    }
    
    
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Applied on every resume as well as on configuration changes, so the portrait lock is
		// kept after rotation.
		applyScreenOrientation();

        // cache activity fields
        this.inputField = (EditText) findViewById(R.id.input_file);
        // Both fields are looked up here, before setInputFile is called below, because it writes
        // to them.
        this.outputField = (EditText) findViewById(R.id.output_file);
		
        this.settings = AppSettings.load(this);

        // These keys are written by onPause and by picker results; each one is cleared once
        // applied, so a value is restored only once.
        String oldInput = AppHelper.loadStringPreference(this, "pref_old_input", "");
        String oldOutput = AppHelper.loadStringPreference(this, "pref_old_output", "");
        String oldStatus = AppHelper.loadStringPreference(this, "pref_old_status", "");
        // Splitting an empty string yields one empty element, which is why the restore below also
        // tests for an empty string; "a~~~~~b" gives the two lines "a" and "b".
        String oldStatusArr[] = oldStatus.split("~~~~~");
                
        if (!TextUtils.isEmpty(oldOutput))
        {
        	((EditText)findViewById(R.id.output_file)).setText(oldOutput);
            // The output path saved on pause takes precedence over the settings default applied
            // further down.
            this.outputDir = new File (oldOutput);
            AppHelper.saveStringPreference(this, "pref_old_output", "");
        }
        
    	AppHelper.log("Set Input file reloaded settings");	        
        // A saved input path wins over the default input file from the settings.
        if (!TextUtils.isEmpty(oldInput))
        {
			setInputFile(new File (oldInput));
            AppHelper.saveStringPreference(this, "pref_old_input", "");
        }
        else
		{
			setInputFile(new File (this.settings.getInputFile()));
		}

        // The restored lines replace whatever the list holds, and the clear button is shown
        // because there is now something to clear.
        if ((!oldStatus.equals("")) && (oldStatusArr.length > 0))
        {
        	statusAdapter.clear();
            for (int i = 0; i < oldStatusArr.length; i++)
            {
            	statusAdapter.add(oldStatusArr[i]);
            }
            statusAdapter.notifyDataSetChanged();
        	
            AppHelper.saveStringPreference(this, "pref_old_status", "");
            showClearButton();
        }
        
        // A bundle from the launcher overrides the input file on the first resume only, so a file
        // the user picks later stays. Its credentials are stored only when the saved username or
        // password is empty.
        Bundle passBundle = getIntent().getBundleExtra("passBundle");
        
        if (passBundle != null)
        {
        	getIntent().removeExtra("passBundle");
        	this.setInputFile(new File(passBundle.getString("inputFile")));
        	
        	if ((this.settings.getUsername().equals("")) || (this.settings.getPassword().equals("")))
        	{
        		this.settings.setUsername(passBundle.getString("username"));
        		this.settings.setPassword(passBundle.getString("password"));
        		this.settings.save(this);
        	}
        }

        
        // Overwrites the in-memory start time with the value saved by the last onPause.
        startTime = new Date(AppHelper.loadLongPreference(this, "pref_old_start_time"));
        
        // The settings' default output folder is applied only when the field is still empty after
        // the restore above, so a folder the user chose is kept; the field and its button are then
        // disabled when decoding into the input location, as setInputFile does.
        if ((!this.settings.getOutputFile().equals("")) && (this.outputField.getText().toString().equals("")))
        {
        	this.outputDir = new File(this.settings.getOutputFile());
            this.outputField.setText(this.settings.getOutputFile());
        }
        ((EditText)findViewById(R.id.output_file)).setEnabled(!this.settings.isDecodeIntoInput());
        ((Button)findViewById(R.id.output_button)).setEnabled(!this.settings.isDecodeIntoInput());

        
        // Warn when the runtime lacks File.getUsableSpace()
        if (this.inputFile != null)
        {
        	// getUsableSpace is called only as a probe and its result discarded; runtimes without
        	// it raise NoSuchMethodError, and the message then shows the input size in whole MiB,
        	// for example 734003200 bytes / 1024 / 1024 = 700.
        	if (this.inputFile.exists())
        	{
        		try
        		{
        			this.inputFile.getUsableSpace();
        		}
        		catch (java.lang.NoSuchMethodError nsme)
        		{
                    appendStatus(getString(R.string.bad_java, (this.inputFile.length() / 1024 / 1024)));
        		}
        	}
        }
        
        // If the decoder finished while in background, report it as finished.
        
        if (AppHelper.loadBooleanPreference(this, "com.eltaza.OTRDecoder.decoder.DECODER_FINISHED"))
        {
            // The flag is cleared before onFinished runs, so a background finish is reported only
            // once.
            AppHelper.saveBooleanPreference(this, "com.eltaza.OTRDecoder.decoder.DECODER_FINISHED", false);
            this.decoderCallback.onFinished();
        }

        
        // inputFile is not null here, since both branches above pass a new File to setInputFile;
        // the label switches between folder and file wording.
        if (this.inputFile.isDirectory())
	 	{
	 		((TextView)findViewById(R.id.input_file_label)).setText(R.string.input_file_directory);
	 	}
	 	else
	 	{
	 		((TextView)findViewById(R.id.input_file_label)).setText(R.string.input_file);
	 	}
	 	
		// Register for status broadcast

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eltaza.OTRDecoder.decoder.DECODER_ACTION");
		// Registered here and unregistered in onPause, so decoder broadcasts reach this screen
		// only while it is in the foreground; the two calls must stay paired.
		registerReceiver(this.statusReceiver, filter);
		
        // A network line is added on each resume, with separate wording for Wi-Fi or Ethernet,
        // other connections and no connection.
        if (AppHelper.isNetworkAvailable(this)) {
        	if (AppHelper.isWifiOrEthernetConnected(this))
        		appendStatus(getString(R.string.you_are_connected_good));
        	else
        		appendStatus(getString(R.string.you_are_connected));
        }
        else
        {
        	appendStatus(getString(R.string.no_network_connection));
        }
	}

    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	// Stop monitoring status messages when not in foreground
		unregisterReceiver(this.statusReceiver);

		// The field texts are saved rather than inputFile and outputDir, and onResume rebuilds the
		// File objects from them.
		String input = ((EditText)findViewById(R.id.input_file)).getText().toString();
		String output = ((EditText)findViewById(R.id.output_file)).getText().toString();
		StringBuilder statusList = new StringBuilder();

		// Lines are joined with "~~~~~", so ["a", "b"] is stored as "a~~~~~b" and split back in
		// onResume.
		for (int i = 0; i < statusAdapter.getCount(); i++)
		{
	        if (i > 0)
	        	statusList.append("~~~~~");
	        
	        statusList.append(statusAdapter.getItem(i));
		}
		
		AppHelper.saveStringPreference(this, "pref_old_input", input);
		AppHelper.saveStringPreference(this, "pref_old_output", output);
		AppHelper.saveStringPreference(this, "pref_old_status", statusList.toString());
		
        // Saved as epoch milliseconds, read back with loadLongPreference.
        if (startTime != null)
        	AppHelper.saveLongPreference(this, "pref_old_start_time", startTime.getTime());
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	started = true;
    	
     }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	started = false;
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	
    	applyScreenOrientation();
    }
    
    
	/**
	 * Lock small and normal screens to portrait orientation
	 */
    private void applyScreenOrientation()
	{
    	// Only small and normal screen layouts are locked to portrait; larger ones keep their
    	// current orientation request.
    	switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
    	{
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
    		
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
    	}
	}
    

    /*
     * Helpers
     */

	/**
	 * Set the input file or directory and, when decoding into the input
	 * location, the output directory
	 * 
	 * @param file the input file or directory
	 */
	void setInputFile(File file)
    {
		AppHelper.log("Input directory to be set to: " + file);
		
		// Reloaded so isDecodeIntoInput reflects the latest saved settings; null input leaves all
		// fields unchanged.
		this.settings = AppSettings.load(this);
		
		if (file != null)
		{
			this.inputFile = file;
			this.inputField.setText(this.inputFile.getAbsolutePath());
	        
			AppHelper.log("inputFile=" + this.inputFile);
			AppHelper.log("inputDirectoryField=" + this.inputField.getText().toString());
	        AppHelper.log("isDecodeIntoInput=" + this.settings.isDecodeIntoInput());

	        if (this.settings.isDecodeIntoInput())
	        {
	        	// For a folder the output is the folder itself, for a file its parent, e.g.
	        	// /sdcard/a.otrkey gives /sdcard.
	        	if (inputFile.isDirectory())
	        		outputDir = this.inputFile;
	        	else
	        		outputDir = this.inputFile.getParentFile();
	
	        	// getParentFile is null for a path with no parent part, and the output field then
	        	// keeps its old text.
	        	if (this.outputDir != null)
	        		this.outputField.setText(this.outputDir.getAbsolutePath());
	        	
		        // The field is locked because the output folder follows the input.
		        this.outputField.setEnabled(false);
	        }
	        else
	        	this.outputField.setEnabled(true);
		}
    }

	/**
	 * Adds a message line
	 * 
	 * @param status the message to add
	 */
    public final void appendStatus(final String status)
    {
    	// The separator line "-----" is added without a timestamp; other lines get one, e.g.
    	// "Checksums:" at 14:05:09 becomes "14:05:09 Checksums:".
    	String logLine = status;
    	
    	// Don't set timestamp when line is separator
    	if (!status.equals("-----"))
    	{
        	CharSequence timestamp = DateFormat.format("kk:mm:ss ", new Date());    		
    		logLine = timestamp.toString().concat(status);
    	}
    	
		Runnable addFile = new AddFileTask(this, logLine);

		// On the main thread the line is added before this method returns; from other threads it
		// is posted to the main handler.
		if (Looper.getMainLooper().equals(Looper.myLooper()))
		{
			// be *syncronous*
			addFile.run();
		}
		else
		{
			this.handler.post(addFile);
		}
    }

	/**
	 * Shows the found files in a dialog, with a manual search entry first
	 */
    static void showSearchResults(OTRDecoderActivity activity, File[] files)
    {
    	// Slot 0 holds the manual search entry, so file i is listed at index i + 1; two found
    	// files give three entries.
    	String[] names = new String[files.length + 1];
    	names[0] = activity.getString(R.string.manual_search);
    	
    	for (int i = 0; i < files.length; i++)
    	{
    		names[i + 1] = files[i].getName();
    	}
    	
    	new AlertDialog.Builder(activity)
    		.setTitle(R.string.menu_search)
    		.setItems(names, new FileChooserListener(activity, files))
    		.show();
    }


    
    /*
     * Callback listeners
     */
    
    private BroadcastReceiver statusReceiver = new DecoderReceiver(this);
    /**
     * A field initializer, so the callback exists from construction; onResume calls its onFinished
     * when a background finish was recorded.
     */
    final DecoderCallback decoderCallback = new DecoderProgressListener(this);

    
    /*
     *  XML Event callbacks
     */
    

    public void onInputBrowseClick(View v)
    {
    	// Searches for names ending in ".otrkey" below two fixed root folders, with results sorted
    	// by date and handed to FilesFoundCallback.
    	FileSearchBuilder fsb = new FileSearchBuilder(this);
    	
    	fsb.setNameSuffix(".otrkey")
    		.setMaxDepth()
    		.sortByDate()
    		.setCallback(new FilesFoundCallback(this))
    		.build()
    		.start(new File("/storage/"), 
    				new File("/sdcard/"));
    }
    
    public void onOutputBrowseClick(View v)
    {
        // Picker limited to folders; the choice comes back to onActivityResult under request code
        // 2.
        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("com.eltaza.OTRDecoder.SHOW_FILES", false);
        startActivityForResult(intent, 2);
    }

    public void onSettingsClick(View v)
    {
    	// Honeycomb and later get the header-based settings screen, older systems the single-page
    	// one.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
    		startActivityForResult(new Intent(this, SettingsActivityHC.class), 3);
		}
    	else
    	{
    		startActivityForResult(new Intent(this, SettingsActivity.class), 3);
    	}
    }
    
    public void onClearStatusClick(View v)
    {
    	// The saved copy is cleared along with the list, so the old lines are not brought back by
    	// the next resume.
    	AppHelper.saveStringPreference(this, "pref_old_status", "");
        ListView status = (ListView) findViewById(R.id.status_area);
        StatusRowAdapter<?> adapter = (StatusRowAdapter<?>) status.getAdapter();
        
        adapter.clear();
        findViewById(R.id.clear_status).setVisibility(View.INVISIBLE);
    }  
	
    final void showClearButton()
    {
		findViewById(R.id.clear_status).setVisibility(View.VISIBLE);
    }
    
    public void onVerifyClick(View v)
    {
    	// Controls are disabled first and re-enabled on each rejection path; when startTask is
    	// reached they stay disabled.
    	if (!this.decoding)
    	{
    		disableControls();
    	
	    	// Accepted input is any path that is not a plain file, such as a folder or a path that
	    	// does not exist, or a file that passes isOtrKeyFile.
	    	if (this.inputFile == null)
			{
				appendStatus(getString(R.string.no_input_file));
				enableControls();
			}
	    	else if (!this.inputFile.getAbsolutePath().equals("") && (!this.inputFile.isFile() ||  AppHelper.isOtrKeyFile(this.inputFile)))
	    	{
            	startTask(true);
	    	}
	        else
	        {
	            appendStatus(getString(R.string.bad_input_file));
				enableControls();
	        }
    	}
    }
    
    public void onDecodeClick(View v)
    {
    	if (!this.decoding)
    	{
    		disableControls();
    		
	    	if (this.inputFile == null)
			{
				appendStatus(getString(R.string.no_input_file));
				enableControls();
			}
	    	else if (!this.inputFile.getAbsolutePath().equals("") && (!this.inputFile.isFile() ||  AppHelper.isOtrKeyFile(this.inputFile)))
	    	{
	    		// Decoding also needs an existing output folder, which verification does not
	    		// check.
	    		if ((this.outputDir == null) || (!this.outputDir.exists()))
	    		{
					appendStatus(getString(R.string.no_output_directory));
					enableControls();
	    		}
	    		else
	    			startTask(false);
	    	}
	        else
	        {
	            appendStatus(getString(R.string.bad_input_file));
				enableControls();
	        }
    	}
    }

    
    private void disableControls()
    {
		Runnable disable = new DisableButtonsTask(this);

		// Same thread handling as appendStatus: run immediately on the main thread, otherwise
		// posted.
		if (Looper.getMainLooper().equals(Looper.myLooper()))
		{
			// be *syncronous*
			disable.run();
		}
		else
		{
			this.handler.post(disable);
		}
    }
    
    public final void enableControls()
    {
		Runnable enable = new EnableButtonsTask(this);

		if (Looper.getMainLooper().equals(Looper.myLooper()))
		{
			// be *syncronous*
			enable.run();
		}
		else
		{
			this.handler.post(enable);
		}
    }
    
    
    /**
     * verifyOnly is true for the verify button and false for decoding.
     */
    private void startTask(boolean verifyOnly)
    {
    	DecodeStarter task = new DecodeStarter(this, verifyOnly);
    	task.start();
    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent activityResult)
	{
		super.onActivityResult(requestCode, resultCode, activityResult);

		String path = null;
		File selectedItem = null;
		
		// The picker returns its choice in an extra; a null result or missing extra leaves path
		// and selectedItem null.
		if ((activityResult != null) && (activityResult.hasExtra("com.jalvoza.filepicker.PATH")))
		{
			selectedItem = new File(activityResult.getStringExtra("com.jalvoza.filepicker.PATH"));
			path = selectedItem.getPath();
		}
		
		AppHelper.log("path=" + path + " selectedItem=" + selectedItem + " resultCode=" + resultCode + " requestCode=" + requestCode);

		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// input file chosen
				case 1:
					
					if (selectedItem != null)
					{
						// The path is also written to pref_old_input because onResume runs after
						// this callback and would otherwise restore the older saved input over the
						// one just picked.
						AppHelper.saveStringPreference(this, "pref_old_input", selectedItem.getAbsolutePath());
				    	AppHelper.log("Set Input file from file browser");	        
						setInputFile(selectedItem);
					}
					
					break;
				
				// output directory chosen
				case 2:
	
					if ((selectedItem != null) && (path != null))
					{
						// Saved for the same reason as the input: the following onResume restores
						// pref_old_output.
						AppHelper.saveStringPreference(this, "pref_old_output", path);
						((EditText)findViewById(R.id.output_file)).setText(path);
						outputDir = selectedItem;
					}
					
					break;
			}
		}
	}
}
