/*
 * Static helpers for a call-recording app: screen size, date and time strings, one shared
 * preferences file, toasts, dialogs, connectivity, file-size text and sharing an audio file. Most
 * of the code builds list data. Each Get*FileName method walks a list of recording folders and
 * reads date, time, direction and number out of each underscore-separated file name through
 * NameSpilit. It then looks up a contact name with getContactName, pairs the number with a profile
 * image of the same base name, and wraps it all in a CallModel. Results are appended to the
 * caller's armaindata list, with a folder header item before that folder's calls, each folder's
 * calls sorted with SortingFile. The variants differ only in which storage root goes into the file
 * path and which calls they keep: all of them, those not OUT, only OUT, or those matching a search
 * text.
 */
package com.fenbeza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Holds no state, and every member is static, so nothing needs constructing.
 */
public class Utilis {

	/**
	 * Width in pixels of the default display, reached through the WindowManager service so any
	 * Context works. On API 13 and up it uses Display.getSize, below that the older getWidth; the
	 * annotation silences lint about getSize, which the version test guards.
	 */
	@SuppressLint("NewApi")
	public static int getWidth(Context mContext) {
		int width = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		return width;
	}

	/**
	 * Same as getWidth, but returns the y size, or getHeight on older versions.
	 */
	@SuppressLint("NewApi")
	public static int getHeight(Context mContext) {
		int height = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	/**
	 * Today's date as yyyy-MM-dd with zero-padded month and day, or "" if the parse step fails.
	 */
	public static String todaydate() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1: the third month with day 5 builds
		// "year-3-5" here.
		String dtformate = year + "-" + (month + 1) + "-" + day;
		String dateStr = "";
		try {
			// Parsing the unpadded text and formatting it again pads it, so "year-3-5" becomes
			// "year-03-05".
			SimpleDateFormat srcDf = new SimpleDateFormat("yyyy-M-d");
			Date date = srcDf.parse(dtformate);
			SimpleDateFormat destDf = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = destDf.format(date);
		} catch (Exception e) {

		}
		return dateStr;
	}

	public static SharedPreferences getAutoCallRecordShared(Context ctx) {
		// Every caller shares this one preferences file by name.
		SharedPreferences shared = ctx.getSharedPreferences("Autocallrecorder",
				Context.MODE_PRIVATE);
		return shared;
	}

	public static String getCurrentTime() {
		// hh is a 12-hour clock from 01 to 12, and aa is the AM/PM marker of the default locale;
		// 9:05:07 in the evening gives "09-05-07 PM", with hyphens instead of colons.
		DateFormat dateFormat = new SimpleDateFormat("hh-mm-ss aa");
		Calendar cal = Calendar.getInstance();
		String time = dateFormat.format(cal.getTime());
		return time;
	}

	/**
	 * Short-duration toast; Toast.makeText needs a thread with a Looper, normally the main thread.
	 */
	public static void ShowToast(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Appends one FolderNameModel header per folder in arList, then a sorted CallModel for every
	 * file in that folder, and returns the same armaindata list it was given.
	 */
	public static ArrayList<Item> GetFilterFileName(Context context, ArrayList<File> arList, ArrayList<Item> armaindata) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			// One scratch list serves every folder: it is cleared at the start of each folder, and
			// addAll has already copied its references into armaindata before the next clear.
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			// When the image folder is missing, this single empty name has no dot, so no image is
			// ever matched.
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				// File.list returns null for a path that is not a readable directory; the loop
				// then throws, and the outer catch ends the scan.
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				// The header goes in before the folder's calls, so it sits right above them in the
				// result.
				armaindata.add(fm);
				Log.e("FolderNAME--->", arList.get(z).getName());
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					// One contacts query runs per recording file, so lookup cost grows with the
					// file count.
					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					// Profile images are named after the phone number plus a 4-character extension
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								// Drops the last four characters, so "12345.jpg" gives "12345"; a
								// dotted name shorter than four characters throws here and the
								// outer catch ends the whole scan.
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									// The first image whose base name equals the number, ignoring
									// case, wins. A non-matching dotted name clears imagpath and
									// imagefilename, so both are only kept when the match ends the
									// loop.
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);

					m = new CallModel();
					m.setPhonestatus(phoneStatus);
					m.setPhonenumber(phonenumber);
					m.setProfileImagepath(imagpath);
					m.setProfileImageName(imagefilename);
					m.setUserName(username);
					// The path is rebuilt from DEFAULT_STORAGE_LOCATION and the folder name, not
					// from the arList entry's own path, so the folders are expected to live under
					// that root.
					m.setFilepath(Constant.DEFAULT_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
					m.setCreatedate(date);
					m.setCreateTime(time);
					arTempData.add(m);
				}
				// Sorting is per folder only; the order across folders follows arList.
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			// Any exception is only logged, and the method returns armaindata holding whatever was
			// added so far, possibly a header with none of its calls.
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	
	/**
	 * Same walk as GetFilterFileName, except that every file path is built under
	 * SAVED_STORAGE_LOCATION.
	 */
	public static ArrayList<Item> GetSavedFilterFileName(Context context, ArrayList<File> arList, ArrayList<Item> armaindata) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				armaindata.add(fm);
				Log.e("FolderNAME--->", arList.get(z).getName());
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);

					m = new CallModel();
					m.setPhonestatus(phoneStatus);
					m.setPhonenumber(phonenumber);
					m.setProfileImagepath(imagpath);
					m.setProfileImageName(imagefilename);
					m.setUserName(username);
					m.setFilepath(Constant.SAVED_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
					m.setCreatedate(date);
					m.setCreateTime(time);
					arTempData.add(m);
				}
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	/**
	 * Same walk as GetFilterFileName, keeping only calls whose status is not OUT. A header is
	 * still added for every folder, even when none of its calls are kept.
	 */
	public static ArrayList<Item> GetFilterFileNameIncoming(Context context, ArrayList<File> arList, ArrayList<Item> armaindata) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				armaindata.add(fm);
				Log.e("FolderNAME--->", arList.get(z).getName());
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);
					Log.e("Status--->", phoneStatus);
					
					// Any status other than OUT in any case is kept, including "" when the file
					// name has no underscore.
					if (!phoneStatus.equalsIgnoreCase("OUT")) {
						m = new CallModel();
						m.setPhonestatus(phoneStatus);
						m.setPhonenumber(phonenumber);
						m.setProfileImagepath(imagpath);
						m.setProfileImageName(imagefilename);
						m.setUserName(username);
						m.setFilepath(Constant.DEFAULT_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
						m.setCreatedate(date);
						m.setCreateTime(time);
						arTempData.add(m);	
					}
				}
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	/**
	 * Mirror of GetFilterFileNameIncoming, keeping only calls whose status is OUT; headers are
	 * again added for every folder.
	 */
	public static ArrayList<Item> GetFilterFileNameOutgoing(Context context, ArrayList<File> arList, ArrayList<Item> armaindata) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				armaindata.add(fm);
				Log.e("FolderNAME--->", arList.get(z).getName());
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);
					
					// Compared ignoring case, so "out" or "Out" in the file name also counts.
					if (phoneStatus.equalsIgnoreCase("OUT")) {
						m = new CallModel();
						m.setPhonestatus(phoneStatus);
						m.setPhonenumber(phonenumber);
						m.setProfileImagepath(imagpath);
						m.setProfileImageName(imagefilename);
						m.setUserName(username);
						m.setFilepath(Constant.DEFAULT_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
						m.setCreatedate(date);
						m.setCreateTime(time);
						arTempData.add(m);	
					}
				}
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	/**
	 * Same walk as GetFilterFileName, filtered by strSearch against the contact name and the
	 * number.
	 */
	public static ArrayList<Item> GetFilterSearchFileName(Context context, ArrayList<File> arList, ArrayList<Item> armaindata, String strSearch) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				Log.e("FolderNAME--->", arList.get(z).getName());
				// Headers appear only for an empty search, so a search returns a flat run of
				// matches, still sorted within each folder and in folder order.
				if (strSearch.equals("")) {
					armaindata.add(fm);
				}
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);

					m = new CallModel();
					m.setPhonestatus(phoneStatus);
					m.setPhonenumber(phonenumber);
					m.setProfileImagepath(imagpath);
					m.setProfileImageName(imagefilename);
					m.setUserName(username);
					m.setFilepath(Constant.DEFAULT_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
					m.setCreatedate(date);
					m.setCreateTime(time);
					
					// Only username and phonenumber are lowercased, so strSearch must already be
					// lowercase to match. Callers with no contact name are listed as "Unknown", so
					// the search "unk" matches every such call.
					if (strSearch.equals("") || username.toLowerCase().contains(strSearch) || phonenumber.toLowerCase().contains(strSearch)) {
						arTempData.add(m);		
					}
				}
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	/**
	 * GetFilterSearchFileName with file paths built under SAVED_STORAGE_LOCATION.
	 */
	public static ArrayList<Item> GetSavedFilterSearchFileName(Context context, ArrayList<File> arList, ArrayList<Item> armaindata, String strSearch) {
		try {
			CallModel m;
			FolderNameModel fm;
			String username;
			ArrayList<CallModel> arTempData = new ArrayList<CallModel>();
			String filename,phonenumber,name,imagurl,imagpath="",imagefilename="",phoneStatus,url,date,time;
			String[] list = {""};
			File fileimagpath = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION);
			if (fileimagpath.exists()) {
			    list = fileimagpath.list();
			 }
			
			for (int z = 0; z < arList.size(); z++) {
				String[] folderList = arList.get(z).list();
				arTempData.clear();
				fm = new FolderNameModel();
				fm.setFolderName(arList.get(z).getName());
				Log.e("FolderNAME--->", arList.get(z).getName());
				if (strSearch.equals("")) {
					armaindata.add(fm);
				}
				for (int i = 0; i < folderList.length; i++) {

					filename = folderList[i];
					
					date	=	NameSpilit(filename, Constant.GET_DATE_Create);
					time	=	NameSpilit(filename, Constant.GET_DATE_Time);
					phoneStatus	=	NameSpilit(filename, Constant.GET_STATUSIN_OUT_FROMNAME);
					phonenumber	=	NameSpilit(filename, Constant.GET_PHONENUMBER);

					name = getContactName(context, phonenumber);
					if (name != null && name.length() > 0) {
						username = name;
					} else {
						username = "Unknown";
					}
					
					if (list.length > 0) {
						for (int n = 0; n < list.length; n++) {
							url = list[n];
							if (url.contains(".")) {
								imagurl = url.substring(0, url.length() - 4);
								if (imagurl.equalsIgnoreCase(phonenumber)) {
									imagpath  =   Constant.PROFILEIMAGE_STORAGE_LOCATION+"/"+url;
									imagefilename = imagurl;
									break;
								} else {
									imagpath = "";
									imagefilename = "";
								}
							}
						}
					}
					Log.e("Filename--->", filename);

					m = new CallModel();
					m.setPhonestatus(phoneStatus);
					m.setPhonenumber(phonenumber);
					m.setProfileImagepath(imagpath);
					m.setProfileImageName(imagefilename);
					m.setUserName(username);
					m.setFilepath(Constant.SAVED_STORAGE_LOCATION + "/"+ arList.get(z).getName() + "/" + filename);
					m.setCreatedate(date);
					m.setCreateTime(time);
					
					if (strSearch.equals("") || username.toLowerCase().contains(strSearch) || phonenumber.toLowerCase().contains(strSearch)) {
						arTempData.add(m);		
					}
				}
				Collections.sort(arTempData, new SortingFile());
				armaindata.addAll(arTempData);
			}
		} catch (Exception e) {
			Log.e("Error Get filter", e.toString());
		}
		return armaindata;
	}
	
	

	// Returns the underscore-separated part at index no, or "" when the name has no underscore
	// or no part at that index
	public static String NameSpilit(String name, int no) {
		String temp = "";
		if (name.contains("_")) {
			// String.split keeps leading empty parts but drops trailing ones: "_a" gives ["",
			// "a"], while "a_b__" gives ["a", "b"], so asking that name for index 2 yields "".
			String[] spilit = name.split("_");
			if (no < spilit.length) {
				temp = spilit[no];
			}
		}
		return temp;
	}
	
	 /**
	  * Display name of the contact whose number matches phoneNumber, or "" when there is no
	  * cursor, no match, or any exception.
	  */
	 public static String getContactName(Context context, String phoneNumber) {
		 String contactName = "";
		 try {
	        ContentResolver cr = context.getContentResolver();
	        // Uri.encode escapes characters such as '+' or '#' so the number stays a single path
	        // segment of the lookup URI.
	        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
	        Cursor cursor = cr.query(uri,new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
	        if (cursor == null) {
	        	return contactName;
	        } 
	        // When several contacts share the number, only the first row's name is used.
	        if(cursor.moveToFirst()) {
	        	contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	        }
	        if(cursor != null && !cursor.isClosed()) {
	            cursor.close();
	        }
		 } catch(Exception e) {
			 // A failed query, such as the SecurityException thrown without contacts permission,
			 // gives "", which callers show as "Unknown".
			 return "";
		 }
	    
	    return contactName;
	 }
	
	/**
	 * Builds but does not show the dialog; the caller wires up views in the dialog_delete layout
	 * and calls show.
	 */
	public static Dialog DialogExit(Context context) {
		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set; requesting them after
		// setContentView throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background, so only what the layout itself draws is visible around the
		// dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_delete);
		return dialog;
	}
	
	/**
	 * Same setup as DialogExit but with the dialog_exit layout, also returned unshown.
	 */
	public static Dialog DialogExitApp(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_exit);
		return dialog;
	}

	/**
	 * True when an active network exists and is connected or still connecting; no active network
	 * gives a null NetworkInfo and so false.
	 */
	public static Boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
	}
	
	/**
	 * Human-readable size with two decimals in binary units of 1024, using the largest unit whose
	 * value exceeds 1.
	 */
	public static String formatFileSize(long size) {
	    double b = size;
	    double k = size / 1024.0;
	    double m = size / 1024.0 / 1024.0;
	    double g = size / 1024.0 / 1024.0 / 1024.0;
	    double t = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;

	    // DecimalFormat follows the default locale, so the decimal separator may be a comma.
	    DecimalFormat dec = new DecimalFormat("0.00");
	    String hrSize;

	    // The tests are strict, so exactly 1024 bytes gives k equal to 1.0 and falls through to
	    // "1024.00 Bytes", while 1536 gives "1.50 KB" and 1048576 gives "1024.00 KB".
	    if (t > 1) {
	        hrSize = dec.format(t).concat(" TB");
	    } else if (g > 1) {
	        hrSize = dec.format(g).concat(" GB");
	    } else if (m > 1) {
	        hrSize = dec.format(m).concat(" MB");
	    } else if (k > 1) {
	        hrSize = dec.format(k).concat(" KB");
	    } else {
	        hrSize = dec.format(b).concat(" Bytes");
	    }
	    return hrSize;
	}
	
	/**
	 * Like getWidth, but context must be an Activity, since the cast throws ClassCastException for
	 * any other Context.
	 */
	public static int GetScreenWidth(Context context) {		
		Point size = new Point();
		WindowManager w = ((Activity) context).getWindowManager();
		int Measuredwidth;
		
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1) {
			 w.getDefaultDisplay().getSize(size);
			 Measuredwidth = size.x;
		}
		else
		{
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
		}
		return Measuredwidth;
	}

	/**
	 * Height counterpart of GetScreenWidth, with the same Activity requirement.
	 */
	public static int GetScreenHeight(Context context) {
		Point size = new Point();
		WindowManager w = ((Activity) context).getWindowManager();
		int Measuredheight;
		
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1) {
			 w.getDefaultDisplay().getSize(size);
			 Measuredheight = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay();
			Measuredheight = d.getHeight();
		}	
		return Measuredheight;
	}
	
	/**
	 * Opens the system chooser to send the audio file at audioname to another app.
	 */
	public static void ShareAudioFile(Context context,String audioname)
	{
		try {
			// The string is parsed as given, so a bare file path yields a Uri with no scheme.
			Uri uri =  Uri.parse(audioname);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("audio/*");
			 share.putExtra(Intent.EXTRA_STREAM, uri);
			 // Any failure, such as no matching app or starting from a non-Activity context
			 // without FLAG_ACTIVITY_NEW_TASK, is swallowed and nothing appears.
			 context.startActivity(Intent.createChooser(share, "Share Sound File"));
		} catch(Exception e) {
		}
		
	}

}
