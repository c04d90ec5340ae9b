/*
 * Gathers shared values for the call recorder: a log tag, preference keys, integer state and
 * storage codes, field selectors, and external storage folder paths. It also holds mutable static
 * RECORDING_* strings that serve as process-wide shared state. The paths are built from the
 * external storage directory when the class loads.
 */
package com.fenbeza;

import android.os.Environment;

public class Constant {

	public final static String TAG = "Call recorder: ";
	public final static String LISTEN_ENABLED = "ListenEnabled";
	/**
	 * Matches names made of "d", then exactly 14 digits, then "p", then any digits or underscores,
	 * ending in ".3gp"; for example, d12345678901234p5_5.3gp matches.
	 */
	public final static String FILE_NAME_PATTERN = "^d[\\d]{14}p[_\\d]*\\.3gp$";
	public final static String FILE_DIRECTORY = "recordedCalls";

	public final static int STATE_INCOMING_NUMBER = 1;
	public final static int STATE_CALL_START = 2;
	public final static int STATE_CALL_END = 3;
	public final static int STATE_START_RECORDING = 4;
	public final static int STATE_STOP_RECORDING = 5;

	public final static int RECORDING_ENABLED = 6;
	public final static int RECORDING_DISABLED = 7;

	public static final int MEDIA_MOUNTED = 0;
	public static final int MEDIA_MOUNTED_READ_ONLY = 1;
	public static final int NO_MEDIA = 2;

	public final static String DirectoryName = "CallRecorder";
	public static int GET_DATE_CALL = 0;
	public static int GET_DATE_Create = 1;
	public static int GET_DATE_Time = 2;
	public static int GET_STATUSIN_OUT_FROMNAME = 3;
	public static int GET_PHONENUMBER = 4;

	public static String PREF_REAL_PASSCODE = "passwordvalue";
	/**
	 * Every location below is a subfolder of /CallRecorder on external storage, resolved once at
	 * class initialization.
	 */
	public static final String DEFAULT_STORAGE_LOCATION_HIDE = Environment.getExternalStorageDirectory()
			+ "/CallRecorder";
	public static final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory()
			+ "/CallRecorder/Recorder";
	public static final String PROFILEIMAGE_STORAGE_LOCATION = Environment.getExternalStorageDirectory()
			+ "/CallRecorder/CallProfile";
	public static final String SAVED_STORAGE_LOCATION = Environment.getExternalStorageDirectory()
			+ "/CallRecorder/SavedFile";
	/**
	 * Utilis.todaydate() is evaluated once when the class loads, so this folder stays fixed for
	 * the rest of the process even if the day changes.
	 */
	public static final String DEFAULT_FOLDERSTORAGE_LOCATION = DEFAULT_STORAGE_LOCATION + "/"
			+ Utilis.todaydate();

	/**
	 * These start empty and hold whatever value was last assigned elsewhere.
	 */
	public static String RECORDING_URL = "";
	public static String RECORDING_USER = "";
	public static String RECORDING_DATE_TIME = "";
	public static String RECORDING_CALL_STATUS = "";
	public static String RECORDING_CALL_NUMBER = "";
	public static String RECORDING_CALL_USERPHOTO = "";

}
