package com.eltaza.OTRDecoder.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltaza.OTRDecoder.OTRDecoderActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

public final class AppHelper {
	private static final String tag = OTRDecoderActivity.class.getSimpleName();

	public final static void log(final String text) {
		final StackTraceElement[] callStackList = Thread.currentThread().getStackTrace();
		final StackTraceElement callStack = callStackList[3];
		final String dbgClassName = callStack.getClassName().substring(
            callStack.getClassName().lastIndexOf(".") + 1, 
            callStack.getClassName().length()
        );
			
		new StringBuilder(dbgClassName)
			.append(":")
			.append(callStack.getLineNumber())
			.append(":")
			.append(text);
	}

	
	public static boolean isOtrKeyFile(final File testedFile) {
		boolean isOtrKey = false;
		FileReader inFile = null;
		
		try {
			final char[] str = new char[10];
			
			inFile = new FileReader(testedFile);
			inFile.read(str, 0, str.length);

			final StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < str.length; ++i) {
				sb.append(str[i]);
			}
			
			isOtrKey = sb.toString().equals("OTRKEYFILE");
		} catch (final FileNotFoundException e1) {
		} catch (final IOException e1) {
		} finally {
			if (inFile != null)
				try {
					inFile.close();
				} catch (final IOException e1) {
				}
		}

		return isOtrKey;
	}
	
	
	/**
	 * Is the Internet is accessible now?
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        );
	    final NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	
	/**
	 * Is the WIFI or ethernet connected at the current moment?
	 */
	public static boolean isWifiOrEthernetConnected(final Context context) {
		boolean isConnected = false;
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        );
	    final NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null && cm.getBackgroundDataSetting()) {
	    	final int type = netInfo.getType();
	    	
	    	isConnected = (type == ConnectivityManager.TYPE_WIFI || 
	    	        type == ConnectivityManager.TYPE_ETHERNET) ? netInfo.isConnected() : 
	    	                false; // ok, we have WIFI or Ethernet connected
		}
		
		return isConnected;
	}
	
	
	
	/**
	 * Reads the sent stream and stores its content into a string.
	 * 
	 * @param is The stream to read the content from
	 * @return The content, or an empty string if the stream is null
	 * @throws IOException if something failed.
	 */
	public static String readStream(final InputStream is) throws IOException {
		
		String result = ""; //return empty string if is it null
		
		if (is != null) {
			final Writer writer = new StringWriter();
	
			final char[] buffer = new char[1024];
			try {
				final Reader reader = new BufferedReader(
					    new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			result = writer.toString();
		}
		return result;
	}
	

	/**
	 * Computes the MD5 hash code for the sent file and returns the hash or null if something failed.
	 * 
	 * @param outFile The file which MD5 code will be computed
	 * @param listener Receives the progress in percent, may be null
	 * @return The MD5 hash code as hex string
	 */
	public static String computeMd5(final File outFile, final ProgressListener listener) {
		String md5Code = null;
		
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			final InputStream is = new FileInputStream(outFile);
			final long fileSize = outFile.length();
			
			try {
			    final DigestInputStream dis = new DigestInputStream(is, digest);
				long fullNumBytesRead = 0;
				
				while (true) {
				    final int numBytesRead = dis.read(new byte[8192]);
				    
				    if (numBytesRead == -1) break;
				    
				    fullNumBytesRead += numBytesRead;
				    
				    final int progress = Math.round((float) fullNumBytesRead / fileSize * 100);
				
				    AppHelper.log(" * " + fullNumBytesRead + " of " + fileSize + " (" + progress + ")");
				    
				    if (listener != null) listener.onProgress(progress);
				    
				}
			} finally {
				is.close();
			}
			
			final byte[] messageDigest = digest.digest();
			md5Code = new BigInteger(1, messageDigest).toString(16);
			
			while (md5Code.length() < 32) {
				md5Code = "0" + md5Code;
			}
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return md5Code;
	}

	/**
	 * Checks if there is an updated version on the server and notifies if the file size differs from the
	 * current package version. 
	 * 
	 * @param listener Notified on the main thread if the sizes differ, may be null
	 */
	public static void checkForUpdates(final Context context, CompletionListener listener) {
		/**
		 * Looks for the installed package file of this application among the launcher activities;
		 * its path must contain the application package name.
		 */
	    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
		final PackageManager pm = context.getPackageManager();
	    final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
	    
	    for (final ResolveInfo info : pkgAppsList) {
	        final File activityFile = new File(info.activityInfo.applicationInfo.publicSourceDir);
	       
	        if (activityFile.getAbsolutePath().contains(context.getPackageName())) {
		        final Thread thread = new Thread(
		            new UpdateCheckTask(activityFile, listener), 
		            "thread-function"
		        );
			    
	        	thread.start();

			}
	    }
	}

	/**
	 * Returns the difference between sent dates.
	 * 
	 * @param startDate Beginning of the time range
	 * @param endDate End of the time range
	 * @return Difference in milliseconds between dates
	 */
	public static long elapsedMillis(final Date startDate, final Date endDate) {
		return endDate.getTime() - startDate.getTime();
	}
	
	/**
	 * Saves a long value into application preferences.
	 * 
	 * @param varname Name of the variable
	 * @param varValue Variable value
	 */
	public static void saveLongPreference(final Context context, final String varname, final long varValue) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong(varname, varValue);

		editor.commit();
	}

	/**
	 * Saves a boolean value into application preferences.
	 * 
	 * @param varname Name of the variable
	 * @param varValue Variable value
	 */
	public static void saveBooleanPreference(final Context context, final String varname, final boolean varValue) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(varname, varValue);

		editor.commit();
	}

	/**
	 * Saves a string preferences into application settings.
	 * 
	 * @param varName Name of the variable
	 * @param varValue Variable string value
	 */
	public static void saveStringPreference(final Context context, final String varName, final String varValue) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(varName, varValue);

		editor.commit();
	}

	/**
	 * Returns a string value which was saved into application preferences.
	 * 
	 * @param varname Preference name
	 * @param defaultValue The default value if the preference could not be found
	 * @return Preference value
	 */
	public static String loadStringPreference(final Context context, final String varname, 
	        final String defaultValue) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		return settings.getString(varname, defaultValue);
	}

	/**
	 * Returns a long value which was saved into application preferences.
	 * 
	 * @param varname Preference name
	 * @return Preference value
	 */
	public static long loadLongPreference(final Context context, final String varname) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		return settings.getLong(varname, 0);
	}

	/**
	 * Returns a boolean value which was saved into application preferences.
	 * 
	 * @param varname Preference name
	 * @return Preference value
	 */
	public static boolean loadBooleanPreference(final Context context, final String varname) {
		final SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.eltaza.otr.shared_prefs", Context.MODE_PRIVATE);
		
		return settings.getBoolean(varname, false);
	}
}
