/*
 * Pins down the Utilis helpers the recording lists rely on: how names are written and split, how
 * folders scan into header and call items, and SortingFile's order. It then checks the smaller
 * helpers for size text, contacts, network, screen size, toasts, dialogs, preferences and sharing
 * against Robolectric's environment.
 */
package com.fenbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The helpers, and the rules the recording lists rest on: file name parts and order.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilisTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void todayAndNowAreWrittenAsTheFileNamesHoldThem() {
		assertEquals(LocalDate.now().toString(), Utilis.todaydate());
		// The time uses a 12-hour clock with zero-padded hours and AM or PM, the form SortingFile
		// parses, and a failure message shows the actual value.
		assertTrue(Utilis.getCurrentTime(), Utilis.getCurrentTime().matches("[01]\\d-[0-5]\\d-[0-5]\\d (AM|PM)"));
	}

	@Test
	public void nameSpilitReadsEachPartOfARecordingName() {
		String name = MainActivityTest.ANN_OUT;
		// NameSpilit takes a name and a Constant selector and returns the matching
		// underscore-separated part.
		assertEquals("2026-12-15", Utilis.NameSpilit(name, Constant.GET_DATE_Create));
		assertEquals("10-30-15 AM", Utilis.NameSpilit(name, Constant.GET_DATE_Time));
		assertEquals("OUT", Utilis.NameSpilit(name, Constant.GET_STATUSIN_OUT_FROMNAME));
		assertEquals("5551234", Utilis.NameSpilit(name, Constant.GET_PHONENUMBER));
		// A name without enough parts yields an empty string rather than throwing.
		assertEquals("", Utilis.NameSpilit("notes.3gp", Constant.GET_PHONENUMBER));
	}

	@Test
	public void aNameWithTooFewPartsIsListedAndTheScanGoesOn() throws IOException {
		// Clears earlier files so the scan sees only the three folders written here.
		FileUtils.deleteDirectory(new File(Constant.DEFAULT_STORAGE_LOCATION_HIDE));
		File good = MainActivityTest.write(Constant.DEFAULT_STORAGE_LOCATION, "a", MainActivityTest.ANN_OUT)
				.getParentFile();
		File bad = MainActivityTest.write(Constant.DEFAULT_STORAGE_LOCATION, "b", "call_2026.3gp").getParentFile();
		File last = MainActivityTest.write(Constant.DEFAULT_STORAGE_LOCATION, "c", MainActivityTest.BOB_IN)
				.getParentFile();
		// Each folder adds a header item and then its calls, so three folders of one file each
		// give six items; the short name still becomes a call, and the scan goes on to the last
		// folder.
		ArrayList<Item> items = Utilis.GetFilterFileName(context, new ArrayList<>(Arrays.asList(good, bad, last)),
				new ArrayList<Item>());
		assertEquals(6, items.size());
		// Index 1 is the first folder's call, 2 the second header, 3 its short-named call and 5
		// the last call.
		assertEquals("5551234", ((CallModel) items.get(1)).getPhonenumber());
		assertEquals("b", ((FolderNameModel) items.get(2)).getFolderName());
		assertEquals("", ((CallModel) items.get(3)).getPhonenumber());
		assertEquals("5559999", ((CallModel) items.get(5)).getPhonenumber());
	}

	@Test
	public void sortingFilePutsTheNewestTimeFirstAcrossAmAndPm() {
		List<CallModel> calls = new ArrayList<>();
		// Two AM and two PM times, with hour 12 in each half: "12-15-00 AM" parses as 00:15 and
		// "12-30-00 PM" as 12:30.
		for (String time : new String[] {"11-00-00 AM", "12-15-00 AM", "01-05-00 PM", "12-30-00 PM"}) {
			CallModel call = new CallModel();
			call.setCreateTime(time);
			calls.add(call);
		}
		Collections.sort(calls, new SortingFile());
		List<String> order = new ArrayList<>();
		for (CallModel call : calls) {
			order.add(call.getCreateTime());
		}
		// Newest first: 13:05, 12:30, 11:00, 00:15.
		assertEquals(Arrays.asList("01-05-00 PM", "12-30-00 PM", "11-00-00 AM", "12-15-00 AM"), order);
	}

	@Test
	public void formatFileSizeStepsUpAUnitOnlyPastAWholeOne() {
		// A unit is used only once the value exceeds one of it, so 1024 stays in Bytes while 1536
		// is 1.50 KB, always with two decimals.
		assertEquals("1024.00 Bytes", Utilis.formatFileSize(1024));
		assertEquals("1.50 KB", Utilis.formatFileSize(1536));
		assertEquals("1.50 MB", Utilis.formatFileSize(1536L * 1024));
		assertEquals("1.50 GB", Utilis.formatFileSize(1536L * 1024 * 1024));
		assertEquals("1.50 TB", Utilis.formatFileSize(1536L * 1024 * 1024 * 1024));
	}

	@Test
	public void getContactNameGivesTheCallersNameOrEmpty() {
		// Before the provider is registered, the lookup finds nothing and returns an empty string.
		assertEquals("", Utilis.getContactName(context, "5551234"));
		Robolectric.setupContentProvider(MainActivityTest.Contacts.class, ContactsContract.AUTHORITY);
		assertEquals("Ann", Utilis.getContactName(context, "5551234"));
		// A number the provider doesn't know gets an empty cursor and so an empty string.
		assertEquals("", Utilis.getContactName(context, "5550000"));
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		// Robolectric starts with an active connected network; clearing it makes isOnline false.
		assertTrue(Utilis.isOnline(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utilis.isOnline(context));
	}

	@Test
	public void screenSizesAreTheDisplays() {
		// The GetScreen* helpers are called with an activity and the lowercase ones with the
		// application context, and all four must match the display metrics.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, Utilis.getWidth(context));
		assertEquals(metrics.heightPixels, Utilis.getHeight(context));
		assertEquals(metrics.widthPixels, Utilis.GetScreenWidth(activity));
		assertEquals(metrics.heightPixels, Utilis.GetScreenHeight(activity));
	}

	@Test
	public void toastDialogsPreferencesAndShare() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utilis.ShowToast(activity, "Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// Both dialogs come back built but not shown, each holding the message text and the yes
		// and no buttons.
		for (Dialog dialog : new Dialog[] {Utilis.DialogExit(activity), Utilis.DialogExitApp(activity)}) {
			assertFalse(dialog.isShowing());
			assertNotNull(dialog.findViewById(R.id.txt_msg_dialogexit));
			assertNotNull(dialog.findViewById(R.id.btn_dialog_yes));
			assertNotNull(dialog.findViewById(R.id.btn_dialog_no));
		}

		// The editor writes to the Autocallrecorder preferences, read back here through the
		// application context.
		Utilis.getAutoCallRecordShared(activity).edit().putBoolean("auto", true).commit();
		assertTrue(context.getSharedPreferences("Autocallrecorder", Context.MODE_PRIVATE).getBoolean("auto", false));

		// The URI string goes unchanged into EXTRA_STREAM, inside a chooser.
		Utilis.ShareAudioFile(activity, "file:///sdcard/call.3gp");
		Intent share = MainActivityTest.chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		assertEquals("file:///sdcard/call.3gp", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
