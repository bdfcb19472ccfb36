package com.eltaza.OTRDecoder.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Encapsulates settings and options for the application.
 * 
 */
public final class AppSettings {
	
	/** Whether an update should be forced. */
	private boolean forceUpdate;
	
    /** The name of input file. */
    private String inputFile;
    /** The name of output file. */
    private String outputFile;
    /** Whether the file should be verified before decoding. */
    private boolean verifyFirst;
    /** Whether the file should be decoded into the same directory as the input file. */
    private boolean decodeIntoInput;
    /** Whether the input file should be deleted. */
    private boolean deleteInput;
    /** Whether open the decoded file in media player once it will be created. */
    private boolean openInPlayer;
    /** Whether to allow notification on screen when video has been decoded. */
    private boolean canNotify;
    /** Whether an existing output file should never be overwritten. */
    private boolean neverOverwrite;
    /** Whether the account details should be saved. */
    private boolean accountSave;
    /** The username. */
    private String username;
    /** The password. */
    private String password;
    
    /**
     * Initializes the AppSettings with default values.
     */
    public AppSettings()
    {
    	// These defaults differ from the fallbacks in load(). For example, verifyFirst is false
    	// here but true when load finds no key.
    	inputFile = "";
    	outputFile = "";
    	verifyFirst = false;
    	decodeIntoInput = false;
		neverOverwrite = false;
		deleteInput = false;
		openInPlayer = false;
		forceUpdate = false;
		canNotify = true;
		accountSave = true;
    	// Credentials stay null until set; load() uses an empty string for a missing key.
    	username = null;
    	password = null;
    }
    

    /** 
     * Load the settings from SharedPreferences and create a
     * new AppSettings instance based on the loaded settings.
     * 
     * @param context The Context to use to load the settings.
     * @return The AppSettings instance loaded from preferences.
     */
    public static AppSettings load(Context context) {
        // Create a new instance of AppSettings to fill with settings.
    	AppSettings settings = new AppSettings();
        

        // Load private settings from the application scope.
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
        // Only these two options are read from the private file. The rest come from the default
        // preferences below.
        settings.forceUpdate = sharedPrefs.getBoolean("pref_force_update", false);
        settings.accountSave = sharedPrefs.getBoolean("pref_acc_save", true);
        
    	
        // Load public settings set in the PreferenceManager.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key gives an empty string, so these are non-null after load().
        settings.username = sharedPrefs.getString("pref_acc_username", "");
        settings.password = sharedPrefs.getString("pref_acc_password", "");

        // inputFile has no setter here. It is only read here and written back by save.
        settings.inputFile = sharedPrefs.getString("input_file_default", "");
        // When keys are missing, verify, decode into input, never overwrite and notify default to
        // on. Delete input and open in player default to off.
        settings.outputFile = sharedPrefs.getString("output_file_default", "");

        // Get the option that should the file be verified before it is decoded.
        settings.verifyFirst = sharedPrefs.getBoolean("pref_verify_first", true);
        // Get the option that should the file be decoded into the same dir as input.
        settings.decodeIntoInput = sharedPrefs.getBoolean("pref_decode_into_input", true);
        // Get the option that avoid recreating the same video stream (based on output file).
        settings.neverOverwrite = sharedPrefs.getBoolean("pref_never_overwrite", true);
        // Get the option that whether the input file should be deleted
        settings.deleteInput = sharedPrefs.getBoolean("pref_delete_input", false);
        // Get the option whether is to open the video after decoding automatically
        settings.openInPlayer = sharedPrefs.getBoolean("pref_open_in_player", false);
        // Get the option whether to allow notify when video has been decoded
        settings.canNotify = sharedPrefs.getBoolean("pref_can_notify", true);
    	
        // Return the loaded settings.
        return settings;
    }
    

    /**
     * Save the settings to SharedPreferences.
     * 
     * @param context The Context to use to save the settings.
     */
    public final void save(Context context) {
        // The two private options are saved to the application scope, where load reads them.
        context.getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE).edit()
            // Whether an update should be forced
            .putBoolean("pref_force_update", forceUpdate)
            // Whether the application should save account data into preference file
            .putBoolean("pref_acc_save", accountSave)
            .commit();

        // All other settings go to the default preferences, where the preference screens write
        // and load reads them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        
        // Save the input file to use as the default input next time.
        editor.putString("input_file_default", inputFile)
        	// Save the output file to use as the default output next time.
            .putString("output_file_default", outputFile)
            // Save the option that should the file be verified before it is decoded.
            .putBoolean("pref_verify_first", verifyFirst)
            // Whether decode into input directory.
            .putBoolean("pref_decode_into_input", decodeIntoInput)
            // Whether to avoid recreate the same stream.
            .putBoolean("pref_never_overwrite", neverOverwrite)
            // Whether the input file should be deleted.
            .putBoolean("pref_delete_input", deleteInput)
            // Automatically open the video after decoding
            .putBoolean("pref_open_in_player", openInPlayer)
            // Whether to allow notify when the video stream has been decoded
            .putBoolean("pref_can_notify", canNotify)
            ;

        // Save the username and password only when account saving is enabled
        if (accountSave) {
            // Credentials are written only while accountSave is true.
            editor.putString("pref_acc_username", username)
                .putString("pref_acc_password", password);
        } else {
            // Unchecking account saving removes any stored credentials on the next save.
            editor.remove("pref_acc_username")
                .remove("pref_acc_password");
        }

        // Commit all the changes to disk.
        editor.commit();
    }
    

	/**
	 * @return Name of the output file.
	 */
    public final String getOutputFile()
    {
        return outputFile;
    }

    /**
     * Sets the name of the output file.
     * 
     * @param outputFile   The name of the output file.
     */
    public final void setOutputFile(String outputFile)
    {
        // Stored as given. An empty string is kept and saved like any other value.
        this.outputFile = outputFile;
    }
    
    
    /**
     * @return TRUE if file content should be verified before it will be decoded.
     */
    public final boolean isVerifyFirst()
    {
        return verifyFirst;
    }

    /**
     * Sets whether the file content should be verified before it will be decoded.
     * 
     * @param verifyFirst   TRUE if the file should be verified.
     */
    public final void setVerifyFirst(boolean verifyFirst)
    {
        this.verifyFirst = verifyFirst;
    }
    
    
    /**
     * @return TRUE if file should be decoded into the same directory as input file.
     */
    public final boolean isDecodeIntoInput()
    {
        return decodeIntoInput;
    }

    /**
     * Sets whether the file should be decoded into the same directory as input file.
     * 
     * @param decodeIntoInput   TRUE if the file should be decoded and saved into input dir.
     */
    public final void setDecodeIntoInput(boolean decodeIntoInput)
    {
        this.decodeIntoInput = decodeIntoInput;
    }
    

	/**
	 * @return TRUE if video stream dont want to be recreated from input file if the
	 * 		output file already exist.
	 */
    public final boolean isNeverOverwrite()
    {
        return neverOverwrite;
    }

    /**
     * Sets whether any video stream should not be recreated from the input file
     * if the output file with the same name already exist.
     * 
     * @param neverOverwrite   TRUE if any video stream should not be recreated.
     */
    public final void setNeverOverwrite(boolean neverOverwrite)
    {
        this.neverOverwrite = neverOverwrite;
    }


    /**
     * @return TRUE if the input file should be deleted.
     */
    public final boolean isDeleteInput()
    {
        return deleteInput;
    }

    /**
     * Sets whether the input file should be deleted.
     * 
     * @param deleteInput   TRUE if the input file should be deleted.
     */
    public final void setDeleteInput(boolean deleteInput)
    {
        this.deleteInput = deleteInput;
    }
    
    
    /**
     * Returns whether to open the video stream as soon as the stream has been decoded.
     * 
     * @return TRUE if media player should be launched automatically. 
     */
    public final boolean isOpenInPlayer()
    {
        return openInPlayer;
    }

    /**
     * Sets whether to open the video stream as soon as the stream has been decoded.
     * 
     * @param openInPlayer   TRUE if the video should be opened in a default media player.
     */
    public final void setOpenInPlayer(boolean openInPlayer)
    {
        this.openInPlayer = openInPlayer;
    }


	/**
	 * Returns whether the account details should be saved.
	 *
	 * @return TRUE if account details should be saved.
	 */
    public final boolean isAccountSave()
    {
        return accountSave;
    }

    /**
     * Sets whether or not account details should be saved.
     * 
     * @param allow   TRUE if account details should be saved.
     */
    public final void setAccountSave(boolean allow)
    {
        this.accountSave = allow;
    }
    
    
    /**
     * Returns the username.
     * 
     * @return The username.
     */
    public final String getUsername()
    {
        return username;
    }

    /**
     * Sets the username.
     * 
     * @param username   The username.
     */
    public final void setUsername(String username)
    {
        this.username = username;
    }
    
    
    /**
     * Returns the password.
     * 
     * @return The password.
     */
    public final String getPassword()
    {
        return password;
    }

    /**
     * Sets the password.
     * 
     * @param password   The password.
     */
    public final void setPassword(String password)
    {
        this.password = password;
    }
    
    
    /**
     * Returns the name of the input file.
     * 
     * @return The name of the input file.
     */
    public final String getInputFile()
    {
        return inputFile;
    }


    /** Marks that an update should be forced. */
    public final void enableForceUpdate()
    {
    	// forceUpdate is only ever set to true here. Nothing in this class clears it, and save
    	// writes it as it stands.
    	this.forceUpdate = true;
    }
    
    
    /**
     * Returns whether to allow notify when the video stream has been decoded.
     * 
     * @return TRUE if application can notify when the video stream has been decoded.
     */
    public final boolean isCanNotify() {
		return canNotify;
	}

    /**
     * Sets whether to allow notify when the video stream has been decoded.
     *
     * @param canNotify TRUE if application can notify when the video stream has been decoded.
     */
	public final void setCanNotify(boolean canNotify) {
		this.canNotify = canNotify;
	}
}
