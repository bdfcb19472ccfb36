package com.eltaza.OTRDecoder.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches for files in the given directory roots, in the assets and in
 * remote file lists
 */
public class FileSearchTask extends AsyncTask<File, Integer, File[]> {
	/**
	 * Directories are listed from depth 0 (the roots) to maxDepth + 1, so 2 means the roots plus
	 * three levels below them.
	 */
	int maxDepth = 2;
	/**
	 * A null prefix or suffix means no filter on that side.
	 */
	String namePrefix = null;
	String nameSuffix = null;
	boolean sortByDate = false;
	
	/** If true, then check the contents of the assets folder */
	private boolean searchAssets = false;

	private String assetRoot = null;
	
	
	/** We use the array list and the file search is being done in background. 
	 * Just make sure that in your callback handlers, you sync your data!  */
	private List<File> results = new ArrayList<File>();
	/**
	 * Held weakly so the task does not keep the context alive. scanAssets needs it still
	 * reachable.
	 */
	private WeakReference<Context> contextRef = null;
	
	/** Defaults to the search logger - for debugging. */
	SearchCallback callback = new SearchLogger(this);


	public FileSearchTask(Context context)
	{
		contextRef = new WeakReference<Context>(context);
	}
	
	@Override
	protected void onPreExecute() {}

	/**
	 * Scans files from the given roots
	 */
	private File[] search(File... root) {
		// Results keep this order unless sortByDate is set: local directories, then the whole
		// assets root, then remote lists and named asset folders in root order.
		if (root == null)
			return null;
		for (File dir : root)
		{
			// NamedFile roots, DownloadedFile included, are not local directories; the second loop
			// handles them.
			if (dir instanceof NamedFile) continue;
			scanDirectory(dir, 0);
		}
		if (searchAssets)
		{
			// An empty path lists the top level of the assets folder.
			scanAssets(new NamedFile(""));
		}
		for (File remoteXmlFile : root)
		{
			if (remoteXmlFile instanceof DownloadedFile)
			{
				DownloadedFile fileData = (DownloadedFile) remoteXmlFile;
				
				HttpURLConnection urlConnection = null;
				// A failure at any step ends this list only. Entries added before it remain, and
				// the remaining roots are still searched.
				try {
					// For a DownloadedFile root the path is the URL of a JSON file list.
					URL url = new URL(fileData.getAbsolutePath());
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = urlConnection.getInputStream();
					String jsonContent = AppHelper.readStream(in);
					urlConnection.disconnect();
					
					JSONObject jObj = new JSONObject(jsonContent);
					// Expected shape: {"xml_file_download": {"filelist": [{"original_filename",
					// "download_url", "uploaded"}, ...]}}.
					jObj = jObj.getJSONObject("xml_file_download");
					JSONArray fileList = jObj.getJSONArray("filelist");
					for (int i = 0; i < fileList.length(); i++)
					{
						JSONObject fileEntry = fileList.getJSONObject(i);
						String originalFileName = fileEntry.getString("original_filename");
						// The stored URL is percent-decoded as UTF-8.
						String downloadUrl =URLDecoder.decode(fileEntry.getString("download_url"), "UTF-8");
						// Parsed with "yy-MM-dd kk:mm:ss" in the device's default time zone. kk is
						// the hour from 1 to 24.
						String uploadedDate = fileEntry.getString("uploaded");
						
						/* Get upload date of file */
						long uploadTime = new SimpleDateFormat("yy-MM-dd kk:mm:ss").parse(uploadedDate).getTime();

						// The prefix and suffix are matched against the original file name, not
						// the URL.
						if ((namePrefix == null || originalFileName.startsWith(namePrefix)) &&
								(nameSuffix == null || originalFileName.endsWith(nameSuffix)))
						{
							DownloadedFile downloadedFile = new DownloadedFile(originalFileName, downloadUrl);
							downloadedFile.setUploadTime(uploadTime);
							results.add(downloadedFile);
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
						urlConnection.disconnect();
				}
				continue;
			}
			// Plain File roots were already scanned in the first loop, so only asset folders
			// remain here.
			if (remoteXmlFile instanceof NamedFile)
			{
				scanAssets(remoteXmlFile);
				continue;
			}
		}
		if (sortByDate)
			Collections.sort(results, new ModifiedTimeComparator(this));
		return results.toArray(new File[results.size()]);
	}
	
	
	/**
	 * This method starts the background search. From Honeycomb on, it runs on
	 * the thread pool executor
	 * @param files the roots to search
	 */
	public final void start(File... files)
	{
		// From Honeycomb on, execute() runs tasks one after another. The pool executor lets this
		// search run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
		else
			execute(files);
	}
	
	@Override
	protected void onPostExecute(final File[] items)
	{
		// Runs on the UI thread with the array built in the background.
		if (callback != null)
		{
			callback.onResults(items);
		}
	}
	
	
	@Override
	protected File[] doInBackground(File... params) {
		return search(params);
	}
	
	
	private void scanAssets(File assetsDir)
	{
		if (assetsDir instanceof NamedFile)
		{
			// Requires the context to still be reachable.
			final Resources r = contextRef.get().getResources();
			final AssetManager am = r.getAssets();
			final String path = assetsDir.getPath();
			try {
				final String[] fileList = am.list(path);
				if (fileList != null)
				{
					for(int i = 0; i < fileList.length; i++)
					{
						if ((namePrefix == null || fileList[i].startsWith(namePrefix)) && 
								(nameSuffix == null || fileList[i].endsWith(nameSuffix)))
						{
							results.add(new NamedFile((path.length() == 0 ? "" : path + "/") + fileList[i]));
						}
					}
				}
			} catch (IOException e) {
				AppHelper.log("E::" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recursively scans a directory for files matching the given criteria
	 * 
	 * @param directory
	 *            Any directory
	 */
	private void scanDirectory(File directory, int depth) {
		// The roots are depth 0. With maxDepth 2, depths 0 to 3 are listed and depth 4 returns
		// here.
		if (depth > maxDepth + 1)
			return;
		// The filter always passes directories, so descending is bounded by depth alone, not by
		// name.
		final File[] files = directory.listFiles(new SearchFileFilter(this));
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					scanDirectory(f, depth + 1);
					continue;
				}
				// Only add file to list if no file with the same
				// size and name exists
				boolean alreadyExists = false;
				for (final File file : results) {
					if (file.length() == f.length()
							&& file.getName()
									.equalsIgnoreCase(f.getName())) {
						alreadyExists = true;
						break;
					}

				}
				if (!alreadyExists) {
					results.add(f);
				}
			}
		}
	}
}
