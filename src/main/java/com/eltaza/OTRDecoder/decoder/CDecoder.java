package com.eltaza.OTRDecoder.decoder;

import com.eltaza.OTRDecoder.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Decoder C wrapper to implement a communication between an Android app and a C object.
 *
 */
public class CDecoder {
    private static final String STR_RES_CLASS_NAME = "com.eltaza.OTRDecoder.R$string";
    private static final String STR_SERVER_URL = "https://203.0.113.10/quelle_neu1.php?code=";
    /** System property that points the requests at another decoding server. */
    private static final String PROP_SERVER_URL = "com.eltaza.OTRDecoder.serverUrl";
    private static final String STR_RESPONSE_TOKEN = "MessageToBePrintedInDecoder";
    
    /**
     * C object's native methods (functions).
     */
    public static native String getRequest(String email, String pw, String coding);
    public static native String checkOTRFile(String fileSrc, boolean verify, boolean useNewDecoder, String folderDst, long fileSize);
    public static native String decodeFile(String responseCode);
    private static native void initIDs();
    
	
    static {
    	// load the native library and initialize it
		System.loadLibrary("decode");
		initIDs();
    }
      
    /**
     * The method sends a request to the OTR server and returns its response.
     * 
     * @param coding The request code appended to the server URL
     * @param isEnglish If true then all messages will be get in English else they will be get in
     * 	the language which is set in the settings
     * @return The response text, or "Error 99" if the request failed
     */
    static String fetchResponse(String coding, final boolean isEnglish) {
    	InputStream is = null;
    	
		try {
	        final HttpClient httpclient = new DefaultHttpClient();
		    final HttpPost httppost;
		    
		    if (isEnglish) {
		    	coding += "LN=EN&";
		    }
		    
	        httppost = new HttpPost(System.getProperty(PROP_SERVER_URL, STR_SERVER_URL) + coding);
	        final HttpResponse response = httpclient.execute(httppost);
	        final HttpEntity entity = response.getEntity();
	        
	        is = entity.getContent();
	        
	        final byte[] buffer = new byte[1024];
	        final StringBuilder str = new StringBuilder();
	        int numBytesRead;
	        while ((numBytesRead = is.read(buffer)) != -1) {
	          str.append(new String(buffer, 0, numBytesRead, "iso-8859-1"));
	        }
	        
	        final String text = str.toString().trim();
	        is.close();

	    	return text;
		} catch (final IOException e) {
			if (is != null) {
				try {
					is.close();
				} catch (final IOException e1) {
				}
			}
	    	return "Error 99";
		}
    }
    
    /**
     * Checks the sent response for reachable Internet and displays 
     * coressponding warnings inside the log window.
     * 
     * @param responseCode The response which will be checked
     * @param isEnglish If true then all messages will be get in English else they will be get in
	 * 	the language which is set in the settings
     * @return If <code>true</code> then everything ok
     * 			otherwise <code>false</code>.
     */
    static boolean checkResponse(final String responseCode, final boolean isEnglish) {
        String enMsg = ""; //for English language
        String lcMsg = ""; //for local language
        boolean isOk = true;

        if (responseCode == null) {
        	enMsg = "Error: Memory error!";
        	lcMsg = getString(R.string.er_mem_er, null);
        } else if (responseCode.compareToIgnoreCase("Error 100") == 0) {
        	enMsg = "Error: The data is empty!";
        	lcMsg = getString(R.string.er_data_empty, null);
        } else if (responseCode.length() == 0 || 
        		responseCode.compareToIgnoreCase("Error 98") == 0) {
        	enMsg = "Error: Connecting to the server failed!";
        	lcMsg = getString(R.string.er_req_resp, null);
        }
        
        if (enMsg.length() != 0) {
        	final String msg = (isEnglish || lcMsg.length() == 0) ? enMsg : lcMsg;

        	writeMessage(msg);
        	
        	isOk = false;
        }
        
        return isOk;
    }
    

    /**
     * Checks if we have a warning or an error or nothing special.
     * 
     * @param responseCode The text to analyze
     * @param isEnglish If true then all messages will be get in English else they will be get in
	 * 	the language which is set in the settings
     * @return <code>true</code> if no error message was written,
     * 			otherwise <code>false</code>
     */
    static boolean checkError(final String responseCode, final boolean isEnglish) {
    	String enMsg = ""; //for English language
    	String lcMsg = ""; //for local language
    	
        boolean erMsgDisplayed = false;
        
        if (responseCode.startsWith(STR_RESPONSE_TOKEN)) {
        	lcMsg = responseCode.substring(STR_RESPONSE_TOKEN.length());
        	
        	if (lcMsg.length() != 0) {
        		enMsg = lcMsg;
        	} else {
        		enMsg = "Error: The server reports an unknown error!";
        		lcMsg = getString(R.string.ser_unknown_error, null);
        	}
        	
	    } else if (responseCode.compareToIgnoreCase("Error 99") == 0) {
        	enMsg = "Error: No connection to the server!";
	    	lcMsg = getString(R.string.ser_no_connection, null);
	    } else if (responseCode.compareToIgnoreCase("Error 1") == 0) {
        	enMsg = "Error: Password or e-mail address is wrong!";
	    	lcMsg = getString(R.string.ser_email_pwd, null);
	    } else if (responseCode.compareToIgnoreCase("Error 2") == 0) {
        	enMsg = "Error: The server reports an connection error!";
	    	lcMsg = getString(R.string.ser_connection, null);
	    } else if (responseCode.compareToIgnoreCase("Error 3") == 0) {
        	enMsg = "Error: The file you would like to decode wasn't registered on the server!";
	    	lcMsg = getString(R.string.ser_file_notreg, null);
	    } else if (responseCode.compareToIgnoreCase("Error 4") == 0) {
        	enMsg = "Error: You are not entitled to decode this file!";
	    	lcMsg = getString(R.string.ser_not_entitled, null);
	    } else if (responseCode.compareToIgnoreCase("Error 5") == 0) {
        	enMsg = "Error: The maximum number your attempts to decode this file has been reached!";
	    	lcMsg = getString(R.string.ser_max_attempts, null);
	    } else if (responseCode.compareToIgnoreCase("Error 7") == 0) {
        	enMsg = "Error: This file is corrupted!";
	    	lcMsg = getString(R.string.ser_file_corrupt, null);
	    } else if (responseCode.compareToIgnoreCase("Error 8") == 0) {
        	enMsg = "Error: Correct please the date on the PC!";
	    	lcMsg = getString(R.string.ser_correct_date, null);
	    } else if (responseCode.indexOf(">Warning<") >= 0) {
        	enMsg = "Error on the server! Try later again please!";
	    	lcMsg = getString(R.string.ser_try_later, null);
	    } else if (responseCode.length() == 0 || 
	    		responseCode.compareToIgnoreCase("Error 6") == 0) {
	    	enMsg = "Error: The server sent no usable answer!";
	    	lcMsg = getString(R.string.ser_default, null);
	    }
      
	    //write the message only if an English message was set
	    if (enMsg.length() != 0) {
	       	final String msg = (isEnglish || lcMsg.length() == 0) ? enMsg : lcMsg;

	    	writeMessage(msg);
	    	
	        erMsgDisplayed = true;
	    }
	    
        //return result
        return !erMsgDisplayed;
    }
    

    /**
     * Checks a possible output file string if the path exists and shows an exist warning.
     * @param outputFileInfo - text to analyze
     * @param skipExisting - if <code>true</code> then an existing output file is not overwritten
     * 
     * @return <code>true</code> if the path is empty or exists and must not be overwritten<br>
     * 			<code>false</code> otherwise
     */
    public static boolean stopIfOutputFileExists(final String outputFileInfo, final boolean skipExisting) {
		String dstPath = "";
		String[] fileInfoData = outputFileInfo.split("File path:"); //oK, we have a file path
			
		//file dest path
		if (fileInfoData.length > 1) {
			dstPath = fileInfoData[1].trim();
		}
			
		//is path empty?
		if (dstPath.length() == 0) {
			writeMessage(R.string.output_path_empty, null, 
			        "Error: Path to the output file is empty!");

			return true;
		}
		
		if (new File(dstPath).exists()) {					
			writeMessage(R.string.output_exists, new Object [] { dstPath }, 
			        "The output file '" + dstPath + "' exists already!");
			
			if (skipExisting) {										
				writeMessage(R.string.wontbe_overwritten, null, 
				        "It won't be overwritten! (Change settings to allow that.)");

				return true;
			} else {
				writeMessage(R.string.willbe_overwritten, null, 
				        "It will be overwritten!");
			}
		}

		return false;
	}

    
    /**
     * The method splits the file information contained within sent result string of OTR decoding
     * and returns the output file path.
     * @param result - text analyzed
     * 
     * @return - path of output file found within sent text 
     */
    private static String getOutputFolderFromAnalysedResult(final String result) {
		String dstPath = ""; //result
		String[] fileInfoData = result.split("File path:"); //oK, we have a file path
			
		if (fileInfoData.length > 1) {
			dstPath = fileInfoData[1].trim();
		}
		
		return dstPath;
    }
    
    /**
     * Checks the result of the native file check and writes its messages.<br>
     * If the file is OK and will be decoded into its input folder, the input file is checked further.
     * 
     * @param engMsg The result of the native file check
     * @param srcPath The path of the otrkey file
     * @param useNewDecoder If <code>true</code> (verifying only) then the check always fails
     * @param isEnglish If true then all messages will be get in English else they will be get in
     * 	the language which is set in the settings
     * @return if no error was found then <code>true</code> otherwise <code>false</code>
     */
    static boolean checkFile(final String engMsg, final String srcPath, final boolean useNewDecoder, final boolean isEnglish) {
		boolean success = true;
		String engMsgLocal = (engMsg != null && engMsg.length() != 0) ? engMsg : null;

    	if (engMsgLocal == null) {
    		DecodeJob.showMessage(R.string.file_check_mem_er, null, 
    		        "Error: Memory error while file checking!");
    		
    		success=false;
    	} else {
    		final String[] dstPath = engMsgLocal.split("File path:");
    		
    		engMsgLocal = (dstPath.length > 1) ? dstPath[0] : engMsgLocal;

    		writeMessage("\n" + getMessageToPrint(analyseCheckResult(engMsgLocal), isEnglish, true));
    		
			//check only if it was no error in report
			if (useNewDecoder || !engMsgLocal.startsWith("File is OK") || engMsgLocal.indexOf("Error:") >= 0) {
				success = false;
				
	    	} else if (engMsgLocal.contains("decode_into_in")) {
	    		success = DecodeJob.checkFileAndSpace(srcPath, "");
	    	}
    	}
    	
    	return success;
	}
    

    /**
     * Splits the result at '&amp;'. All plain texts are concatenated into the first item,
     * the resource names found after "strId:" are stored from the second item on.
     * 
     * @param decResult - result which contains information to analyze
     * 
     * @return Array of results
     * 			[0] - concatenated texts
     * 			[1..] - resource names, followed by empty strings
     */
    private static String[] analyseCheckResult(final String decResult) {
		int resIndex = 1;
		int i = 0;
		final String[] itemsResult;
		String otrFileCheckResult = "";

		final String[] items = decResult.split("&"); //get result items
		itemsResult = items.clone(); //a copy, so names stored ahead don't replace items not yet read
		
		for (String item : items) {
			if (item.length() != 0 && item.indexOf("strId:") < 0) {
				otrFileCheckResult += (i > 0 ? " " : "") + item;
				if (i >= resIndex) {
					itemsResult[i] = "";
				}
			} else if (item.length() != 0) {
				itemsResult[resIndex] = item.substring(6).trim();
				
				if (i > resIndex) {
					itemsResult[i] = "";
				}
				
				++resIndex;
			}
			
			++i;
		}
		
		itemsResult[0] = otrFileCheckResult.trim();
		
		return itemsResult;
	}


	/**
     * The method checks the result of C OTRKey decoding method and output an information inside a log window.<br>
     * It also deletes the input file
     * if the decoding was going successful and setting requires that.
     * @param responseCode The result of the native decoding
     * @param isEnglish If true then all messages will be get in English 
     * 	else they will be get in the language which is set in the settings
     * @param otrFileSrcPath Path and name of the input OTRKEY file
     * @param deleteRawOtrFile <code>true</code> if the input OTRKEY file has to be deleted after successful decoding,
     * 		<code>false</code> otherwise
     */
    static void reportDecodeResult(final String responseCode, final boolean isEnglish, final String otrFileSrcPath, final boolean deleteRawOtrFile) {
    	
    	if (responseCode == null || responseCode.length() == 0) {
			DecodeJob.showMessage(R.string.file_decode_mem_er, null, 
			        "Error: Memory error while file decoding!");
    	} else {
			
			writeMessage("\n" + getMessageToPrint(analyseCheckResult(responseCode), isEnglish, false));
			
			if (responseCode.contains("successful")) {
			    if (deleteRawOtrFile) {
			        deleteFile(otrFileSrcPath);
			    }
			    
			    DecodeJob.notifyFileDone(getFileDstPathFromCheckString(responseCode));
		    }
    	}
	}
    

    private static String getMessageToPrint(final String[] oDecResult, final boolean isEnglish, final boolean isChecked) {
    	String msgToPrint = "";
		
		if (oDecResult == null || oDecResult.length == 0) {
			msgToPrint = "";
		} else if (isEnglish || oDecResult.length == 1) {
			msgToPrint = oDecResult[0];
		} else {
			int i = -1;
			for (String dMsg : oDecResult) {
			    
				++i;
				
				if (i == 0) continue;
				
				if (dMsg.length() == 0) break;

				msgToPrint += (i > 1 ? " " : "");

				try {
					msgToPrint += getStringFromRes(dMsg, oDecResult[0], isChecked);
				} catch (final Exception e) {
					msgToPrint = oDecResult[0];
					break;
				}
			}
		}
		
		return msgToPrint;
    }

    
    /**
     * The method returns the string of local resource (language pack) which was found with sent name.
     * 
     * @param rName - name of the resource to use
     * @param sDecResult - result string to analyze more deeply
     * 			(if this parameter is sent then this will be analyzed for filename and destination path also)
     * @return - string containing the text of found resource (or concatenated with additional parameter extracted from another text)
     * @throws Exception if it wasn't possible to get any text from resource
     */
    private static String getStringFromRes(final String rName, final String sDecResult, final boolean isChecked) throws Exception {
		String rText = "";
		
		if (rName == null || rName.length() == 0) return rText;
		
		if ((!isChecked || !rName.contains("file_ok_size")) && !rName.contains("file_size_saved")) {

    		if (!isChecked && rName.contains("decoded_ok")) {
    			String fileName = "";
    			String dstPath = "";
    			
    			final String[] decResults = sDecResult.length() == 0 ? null : sDecResult.split("'");
    			
    			fileName = decResults != null && decResults.length > 2 ? decResults[1] : "";
    			dstPath = getFileDstPathFromCheckString(sDecResult);
    			
    			if (fileName.length() != 0 && dstPath.length() != 0) {
    				final int resId = getResId(rName);
    				
    				if (resId != 0) {
    				    rText = getString(resId, new Object [] { fileName, dstPath });
    				} else {
        				throw new Exception("Resource not found");
        			}
    				
    				if (rText.length() == 0) {
        				throw new Exception("Resource string not found");
        			}
    			}
		    } else {
				final int resId = getResId(rName);
				
				if (resId != 0) {
				    rText = getString(resId, null);
				} else {
    				throw new Exception("Resource not found");
    			}
				
				if (rText.length() == 0) {
    				throw new Exception("Resource string not found");
    			}
		    }
		} else {
			final String srcSize = getSizeFromCheckString(sDecResult);
			
			if (srcSize.length() != 0) {
				final int resId = getResId(rName);
				
				if (resId != 0) {
				    rText = getString(resId, new Object [] { srcSize });
				} else {
    				throw new Exception("Resource not found");
    			}
				
				if (rText.length() == 0) {
    				throw new Exception("Resource string not found");
    			}
			}
		}
		
		return rText;
	}


    /**
     * The method returns the filename from checked file info string.
     * 
     * @param oCheckResult Result string to analyze
     * @return Filename found inside the string or an empty string if it wasn't found
     */
	private static String getFileSrcPathFromCheckString(final String oCheckResult) {
		String fileSrcPath = "";
		final String[] decResults = oCheckResult.length() == 0 ? null : oCheckResult.split("'");
		
		fileSrcPath = decResults != null && decResults.length > 2 ? decResults[1] : "";
		
		return fileSrcPath;
	}


	/**
     * The method returns the destination path from checked file info string.
     * 
     * @param oCheckResult Result string to analyze
     * @return Path found inside the string or an empty string if it wasn't found
     */
	private static String getFileDstPathFromCheckString(final String oCheckResult) {
		String dstPath = "";
		final String[] decResults = oCheckResult.length() == 0 ? null : oCheckResult.split("'");
		
		dstPath = decResults != null && decResults.length > 3 ? decResults[3] : "";
		
		return dstPath;
	}


	/**
     * The method returns a file size substring from check string.
     * 
     * @param sDecResult Result string to analyze
     * @return String which contains found Bytes value from works like 'Its size is 123bytes' or an empty string
     */
	private static String getSizeFromCheckString(final String sDecResult) {
		String srcSize = "";
		int idx;
		String marker = "Its size is";
		
		if (sDecResult == null || sDecResult.length() == 0) {
			return srcSize;
	    }
		
    	idx = sDecResult.indexOf(marker);
		
		if (idx < 0) {
			marker = "File size must be";
			idx = sDecResult.indexOf(marker);
		}
		
		if (idx >= 0) {
			int idx2 = idx + marker.length();
			final int idx3 = sDecResult.indexOf("bytes.", idx2);
			
			if (idx3 >= 0) {
				srcSize = sDecResult.substring(idx2, idx3);
				
				srcSize = srcSize.trim();
				if (srcSize.length() == 0) {
					srcSize = "";
				} else {
					try {
						Long.valueOf(srcSize);
					} catch (final NumberFormatException e) {
						srcSize = "";
					}
				}
			}
		}
		
		return srcSize;
	}


	/**
     * The method returns a resource ID (int) by name (string).
     * 
     * @param rName Name of the resource to which ID should be get
     * @return ID (int) of the sent resource
     */
    private static int getResId(final String rName) {
    	
	    final int rId;
	    final Class<?> classResName;
	    Field rIdField;
	
	    try {
	        classResName = Class.forName(STR_RES_CLASS_NAME);
	    } catch (final Exception e) {
	    	return 0;
	    }
	    
	    if (classResName == null) {
	    	return 0;
	    }
	    
	    try {
	        rIdField = classResName.getField(rName);
	    } catch (final Exception e) {
	    	return 0;
	    }
	    
	    if (rIdField == null) {
	    	return 0;
	    }
	    
	    try {
	        final Object rIdObj = rIdField.get(new Object());
			if (rIdObj == null || !(rIdObj instanceof Integer)) {
	        	return 0;
	        }
			
	        rId = (Integer)rIdObj;
	    } catch (final Exception e) {
	    	return 0;
	    }
	
	    return rId;
	}


	/**
     * The method deletes the input otrkey file and reports it.
     */
    public static void deleteFile(final String otrFileSrcPath) {

    	if (otrFileSrcPath.length() == 0) return;
		
		final File inFile = new File(otrFileSrcPath);

		if (inFile.exists()) {
		    if (org.apache.commons.io.FileUtils.deleteQuietly(inFile)) {
			    writeMessage(R.string.file_removed, null, "The input file was deleted.");
			}
		}
	}		


	/**
	 * Display a message into the application status.
	 */
    public static void writeMessage(String message) {
		if (message.length() == 0) return;
		
		DecodeJob.printStatus(message);		

	}


	/**
	 * Returns a string indicated by resource identifier.
	 */
	public static String getString(int resId, Object[] formatArgs) {
		return DecodeJob.getMessage(resId, formatArgs);
		
	}

	/**
	 * Returns a string indicated by resource identifier.
	 * 
	 * @param defaultMessage Message used if the resource string is not available
	 */
    public static String getString(int resId, Object[] formatArgs, String defaultMessage) {
		return DecodeJob.getMessageOrDefault(resId, formatArgs, defaultMessage);
		
    }

	/**
	 * Display a message into the running application window from resources.
	 * 
	 * @param resId Message resource identifier.
	 */
    public static void writeMessage(int resId, Object[] formatArgs) {
        DecodeJob.showMessage(resId, formatArgs);
    }

    
	/**
	 * Display a message into the running application window from resources.
	 * 
	 * @param resId Message resource identifier.
	 * @param message English message
	 */
    public static void writeMessage(int resId, Object[] formatArgs, String message) {
        DecodeJob.showMessage(resId, formatArgs, message);
    }

    
    
	// called from the native library with the current progress
	private static void callback(final int progress) {
		DecodeJob.setProgress(progress);
	}
    
}
