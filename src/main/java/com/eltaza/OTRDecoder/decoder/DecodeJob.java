package com.eltaza.OTRDecoder.decoder;

import com.eltaza.OTRDecoder.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Contains all necessary parameters for one decoding job
 */
public final class DecodeJob {
	
	/** listener for messages, status, etc. **/
	private static DecoderCallback s_callback = null;
		
	/** Use the new decoder? */
	private boolean m_useNewDecoder = false;
	
	private boolean m_bVerify = false;
	
	private boolean m_bDecode = true;
	
	private boolean m_bSkipExisting = true;
	
	private boolean m_bDeleteInFile = false;
	
	private boolean m_bEnglish = true;
	
	/** input file */
	private String m_strFileSrc = "";
	
	/** output folder */
	private String m_strFolderDst = "";
	
	/** user's e-mail */
	private String m_strEMail = "";
	
	/** user's password */
	private String m_strPwd = "";
	
	/** query to send to the server to identify the app **/
	private String m_strQuery = "";
	
	/**
	 * Constructor for a new decode job
	 * @param strFileSrc source file
	 * @param strFolderDst destination path
	 * @param strEMail user's e-mail
	 * @param strPwd users's password
	 * @param strQuery query to identify the app
	 */
	public DecodeJob(String strFileSrc, String strFolderDst, 
			String strEMail, String strPwd, String strQuery,
			boolean bDecode, boolean bVerify, 
			boolean bSkipExisting, boolean bDeleteInFile,
			boolean bEnglish) {
		m_strFileSrc = strFileSrc;
		m_strFolderDst = (strFolderDst == null ? "" : strFolderDst);
		m_strEMail = strEMail;
		m_strPwd = strPwd;
		m_strQuery = (strQuery == null ? "" : strQuery);
		m_bVerify = bVerify;
		m_bDecode = bDecode;
		m_bSkipExisting = bSkipExisting;
		m_bDeleteInFile = bDeleteInFile;
		m_bEnglish = bEnglish;
		
		// Verifying without decoding always selects the new decoder; every other flag combination
		// keeps it off.
		if (m_bVerify && !m_bDecode) {
			m_useNewDecoder = true;
		}
	}
	
	/**
	 * Set the callback for the output
	 * @param callback the callback
	 */
	public static void setListener(DecoderCallback callback) {
		s_callback = callback;
	}

	/**
	 * Do all the work
	 */
	public final void decode() {
		
		try {
			if (m_bVerify) {
				showMessage(R.string.wait_verifying, null, 
						"Please wait! Verifying...");
			}
			
			// For a missing input file java.io.File.length() returns 0, so that is the size passed
			// here.
			String filename = CDecoder.checkOTRFile(
					m_strFileSrc, 
					m_bVerify,
					m_useNewDecoder,
					m_strFolderDst,
					new File(m_strFileSrc).length()
					);
			
			if (!CDecoder.checkFile(filename, m_strFileSrc, 
					m_useNewDecoder, m_bEnglish)){
				
				return;
			}
			// A true result ends the job here, so no server request is made for this file.
			if (CDecoder.stopIfOutputFileExists(
					filename, 
					m_bSkipExisting)){
				
				return;
			}

			// The size and date parameters are added only when the input file exists. m_strQuery
			// itself is extended, so calling decode() twice on one job appends them twice.
			String strQuery = m_strQuery;
			
			final File file = new File(m_strFileSrc);
			if (!file.exists()) {
				m_strQuery = strQuery + "";
			} else {
				final String strSize = "&S=" + String.valueOf(file.length());
				final long lLastModified = file.lastModified();
				// The date uses the default time zone. For example, a 1048576-byte file gives
				// "&S=1048576&DT=" followed by its modification day as yyyyMMdd.
				final DateFormat df = new SimpleDateFormat("yyyyMMdd");
				final Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(lLastModified);
				final String strDate = df.format(calendar.getTime());
				final String strDateTime = strSize + "&DT=" + strDate;
				m_strQuery = strQuery + strDateTime;
			}
			
			strQuery = CDecoder.getRequest(
					m_strEMail, 
					m_strPwd, 
					m_strQuery
					);
			
			if (!CDecoder.checkResponse(strQuery, m_bEnglish)) 
				return;

			showMessage(R.string.wait_connecting, null, 
					"Please wait! Connecting to the server...");
			
			String response = CDecoder.fetchResponse(strQuery, m_bEnglish);
			
			if (!CDecoder.checkError(response, m_bEnglish))
				return;

		
			showMessage(R.string.wait_decoding, null, 
					"Please wait! Decoding...");
			
			final String anStrings = CDecoder.decodeFile(response);

			CDecoder.reportDecodeResult(anStrings, m_bEnglish, m_strFileSrc, m_bDeleteInFile);

		} catch (UnsatisfiedLinkError e) {
			showMessage(R.string.cant_load_lib, null, 
					"Error: Can't load library!");
		}
	}
	
	/**
	 * Validate the user's input
	 * @param strFileSrc  source file
	 * @param strFolderDst destination folder
	 * @param strEMail  e-mail address
	 * @param strPwd    password
	 * @return          true if the input is OK
	 */
	public static boolean validateInput(String strFileSrc, String strFolderDst,
			String strEMail, String strPwd){
		
		// A null file path, e-mail or password counts as empty input, but strFolderDst may be
		// null. Only the first failing check is reported, in the order e-mail, password, file
		// path, then space.
		if (strFileSrc != null && strEMail != null && strPwd != null) {
			if (strEMail.length() == 0) {
				showMessage(R.string.email_empty, null, 
						"Error: E-mail address is empty!");
			} else if (strPwd.length() == 0) {
				showMessage(R.string.pwd_empty, null, 
						"Error: Password is empty!");
			} else if (strFileSrc.length() == 0) {
				showMessage(R.string.infile_path_empty, null, 
						"Error: Path to the input file is empty!");
			} else if (checkFileAndSpace(strFileSrc, strFolderDst)) {
				return true;
			}
		} else {
			showMessage(R.string.input_data_empty, null, 
					"Error: The input data is empty!");
		}
		
		return false;
	}

	
	
	/**
	 * Check if the file exists and if there is enough free space
	 * 
	 * @param strFileSrc   input file
	 * @param strFolderDst output folder
	 * @return             true if OK
	 */
	public static boolean checkFileAndSpace(final String strFileSrc, 
			                                final String strFolderDst){
		// check if the input file exists
		if (strFileSrc != null && strFileSrc.length() != 0) {
			final File inputFile = new File(strFileSrc);
			if (inputFile.exists() && inputFile.isFile()){
				// check free space
				long lFreeInput = Long.MAX_VALUE;
				long lFreeOutput = Long.MAX_VALUE;
				
				boolean bOutputFolderNotExists = true;
				// The output folder is measured only if it is given, exists, is a directory and is
				// not a substring of the input path. Otherwise the input file's own volume is
				// measured.
				if (strFolderDst != null && strFolderDst.length() != 0 &&
						!strFileSrc.contains(strFolderDst)) {
					final File outputFolder = new File(strFolderDst);
					if (outputFolder.exists() && 
							outputFolder.isDirectory()) {
						try {
							lFreeOutput = outputFolder.getUsableSpace();
						} catch (NoSuchMethodError e) {}
						
						bOutputFolderNotExists = false;
						// Free space must be strictly larger than the input file, so equal sizes
						// are rejected.
						if (inputFile.length() >= lFreeOutput) {
							showMessage(R.string.free_space_small, null,
									"Error: " +
									"You don't have enough free space " +
									"to decode this file!");
							return false;
						}
					}
				}
				if (bOutputFolderNotExists) {
					try {
						lFreeInput = inputFile.getUsableSpace();
					} catch (NoSuchMethodError e) {}
					if (inputFile.length() >= lFreeInput) {
						showMessage(R.string.free_space_small, null,
							"Error: " +
							"You don't have enough free space " +
							"to decode this file!");
						return false;
					}
				}
				return true;
			} else {
				showMessage(R.string.infile_not_exists, null, 
					"Error: The input file doesn't exist!");
			}
		} else {
			showMessage(R.string.infile_path_empty, null, 
					"Error: Path to the input file is empty!");
		}

		return false;
	}

	/**
	 * Create a md5 hash
	 * 
	 * @param s a string
	 * @return  the md5 hash, or the string itself if MD5 is unavailable
	 */
	public static String md5(String s) {
		if (s != null && s.length() != 0) {
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				// getBytes() uses the platform default charset, so non-ASCII input can hash
				// differently between platforms.
				m.update(s.getBytes());
				byte[] digest = m.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					// Adding 0x100 and dropping the first digit zero-pads each byte: 0x0a becomes
					// "10a", then "0a". The result has 32 characters.
					hexString.append(Integer.toString((
							digest[i] & 0xff) + 0x100, 16)
							.substring(1));
				}
	
				return hexString.toString().toUpperCase();
			}

			catch (NoSuchAlgorithmException e) {
				return s;
			}
		} else {
			return "";
		}
	}

	/**
	 * Show a message in the GUI
	 * @param id	ID of the message string
	 * @param args	format arguments
	 */
	public static void showMessage(int id, Object[] args) {
		final String strMessage = getMessage(id, args);
		// With no callback getMessage always returns "", so this overload then prints nothing.
		if (strMessage.length() != 0)
			printStatus(strMessage);
	}

	/**
	 * Show a message in the GUI
	 * @param id	ID of the message string
	 * @param args	format arguments
	 * @param strDefault	message used if the string can't be resolved
	 */
	public static void showMessage(int id, Object[] args, String strDefault) {
		final String strMessage = getMessageOrDefault(id, args, strDefault);
		if (strMessage.length() != 0)
			printStatus(strMessage);
	}

	/**
	 * Print a message to the GUI
	 * 
	 * @param strMsg a message
	 */
	public static void printStatus(String strMsg) {
		// strMsg must not be null. With no callback the message goes to standard output.
		if (strMsg.length() != 0) {
			DecoderCallback callback = s_callback;
			if (strMsg.length() != 0) {
				if (callback != null)
					callback.onStatus(strMsg);
				else
					System.out.println(strMsg);
			}
		}
	}

	/**
	 * Set the progress value in the GUI
	 * 
	 * @param percent percent of the progress
	 */
	public static void setProgress(int percent) {
		// Values outside 0..100 are dropped without notice.
		if (percent <= 100 && percent >= 0) {
			DecoderCallback listener = s_callback;
			if (listener != null) {
				listener.onProgress(percent);
			} else {
				// The "\r" keeps console progress on a single line that is overwritten.
				System.out.print(String.valueOf(percent) + " %\r");
			}
		}
	}

	/**
	 * Get an internationalized string
	 * @param id  ID of the string
	 * @return    String
	 */
	public static String getMessage(int id, Object[] args) {
		
		String strResult = "";
		
		try {
			// The callback is read once, so the null check and the call use the same reference
			// even if setListener runs meanwhile.
			final DecoderListener listener = s_callback;

			if (listener != null) {
				// Any exception from the listener leaves the result "", and callers then fall back
				// to their default text.
				strResult = listener.getString(id, args);
			}
			
		} catch (Exception e) {
			
		}

		return strResult;
	}

	/**
	 * Get an internationalized string or a default string
	 * @param id  ID of the string
	 * @param strDefault Default string
	 * @return    String
	 */
	public static String getMessageOrDefault(int id, 
			Object[] args, String strDefault) {
		
		final String strResult = getMessage(id, args);
		
		// return the string or strDefault
		return ((strResult.length() == 0) ? strDefault : strResult);
	}

	/**
	 * Inform the GUI when a file is done
	 * @param inputFile  the file name of the input file
	 */
	public static void notifyFileDone(final String inputFile) {
		// inputFile must not be null. Without a callback nothing is reported.
		if (inputFile.length() != 0) {
			DecoderListener listener = s_callback;
			if (listener != null && inputFile.length() != 0) {
				listener.onFileDone(inputFile);
			}
		}
	}
	
}
