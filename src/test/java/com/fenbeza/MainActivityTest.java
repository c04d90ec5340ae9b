/*
 * Starts MainActivity over recordings written into the storage folders and drives its tabs as a
 * user would, asserting what each list shows and which files remain. A test contacts provider
 * names one number. A replaced executor runs each folder scan inline, and idle() advances the main
 * looper so that posted work lands before each assertion. Helpers read rows as text, tap rows and
 * bottom-sheet items, and find the search view. The other suites reuse write, text, image, chosen
 * and the file constants.
 */
package com.fenbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app started from its launcher, on recordings written under the storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Folder names take the form Utilis.todaydate writes; NEW_FOLDER holds the two newer calls and
	 * must be listed first.
	 */
	static final String NEW_FOLDER = "2026-12-15", OLD_FOLDER = "2026-12-14";
	/**
	 * A recording name has underscore-separated parts: date, time, IN or OUT, number and a final
	 * part, which Utilis.NameSpilit reads back. The two times fall on either side of noon so that
	 * the SortingFile order is exercised.
	 */
	static final String ANN_OUT = "call_2026-12-15_10-30-15 AM_OUT_5551234_1.3gp";
	static final String BOB_IN = "call_2026-12-15_01-30-15 PM_IN_5559999_1.3gp";
	static final String CAROL_IN = "call_2026-12-14_09-00-00 AM_IN_5550000_1.3gp";
	/**
	 * SAVED sits only under the saved location, so it appears on the SAVED tab and never among the
	 * five ALL rows.
	 */
	static final String SAVED = "call_2026-12-10_08-00-00 AM_OUT_5557777_1.3gp";

	/** The host's contacts: one caller, 5551234, is "Ann". */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
			// The looked-up number is the URI's last segment; any other number gets an empty
			// cursor, which the app shows as Unknown.
			if (uri.getLastPathSegment().equals("5551234")) {
				cursor.addRow(new Object[] {"Ann"});
			}
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded; the write operations do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The controller lets tests pause and resume the activity; activity stays null until launch,
	 * and the executor hook checks for that.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void writeRecordings() throws IOException {
		// Deletes DEFAULT_STORAGE_LOCATION_HIDE with everything in it, so files left by an earlier
		// test can't appear in the lists.
		FileUtils.deleteDirectory(new File(Constant.DEFAULT_STORAGE_LOCATION_HIDE));
		// Runs each folder scan at once; its result still reaches the list through the main looper,
		// and until then no shown list may change under its view.
		ShadowPausedAsyncTask.overrideExecutor(scan -> {
			scan.run();
			// Pages without a list or adapter yet are skipped, and before launch activity is null,
			// so scans run then check nothing.
			for (int i = 0; activity != null && i < pager().getChildCount(); i++) {
				ListView list = pager().getChildAt(i).findViewById(R.id.listview_call);
				if (list != null && list.getAdapter() != null) {
					assertEquals(list.getCount(), list.getAdapter().getCount());
				}
			}
		});
		// Registers Contacts under the contacts authority, so the app's name lookups reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Writes two calls into NEW_FOLDER, one into OLD_FOLDER and one saved call; getParentFile
		// gives the folder so its time can be changed below.
		File old = write(Constant.DEFAULT_STORAGE_LOCATION, OLD_FOLDER, CAROL_IN).getParentFile();
		write(Constant.DEFAULT_STORAGE_LOCATION, NEW_FOLDER, ANN_OUT);
		write(Constant.DEFAULT_STORAGE_LOCATION, NEW_FOLDER, BOB_IN);
		write(Constant.SAVED_STORAGE_LOCATION, "2026-12-10", SAVED);
		// Moves OLD_FOLDER's modified time one day (86,400,000 ms) earlier, so the two folders
		// never share a timestamp.
		old.setLastModified(old.lastModified() - 86_400_000L);
		// Photos are named by phone number under PROFILEIMAGE_STORAGE_LOCATION; copying a real PNG
		// lets the file decode, and only 5551234 gets one.
		File photo = new File(Constant.PROFILEIMAGE_STORAGE_LOCATION, "5551234.png");
		photo.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/user_default.png").toPath(), photo.toPath());
		// a plain file beside the folders, as a media scanner's marker is
		write(Constant.DEFAULT_STORAGE_LOCATION, "", ".nomedia");
		write(Constant.SAVED_STORAGE_LOCATION, "", ".nomedia");
	}

	/** Lets the main looper run what is due within a second, such as the FAB menu's toggle. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Creates an empty file and any missing folders; an empty folder argument puts the file
	 * directly in location, and the file is returned so callers can reach its parent.
	 */
	static File write(String location, String folder, String name) throws IOException {
		File file = new File(location + "/" + folder, name);
		file.getParentFile().mkdirs();
		// createNewFile returns false and changes nothing when the file already exists.
		file.createNewFile();
		return file;
	}

	void launch() {
		// setup runs create, start and resume, and idle then lets the posted scan results reach
		// the lists.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	CallRecordingFragment recorder() {
		// MainActivity adds the fragment into android.R.id.content, so it is found by that id.
		return (CallRecordingFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	ViewPager pager() {
		return activity.findViewById(R.id.pager);
	}

	/** Shows a tab and gives its fragment's view. */
	View tab(int index) {
		// Passing false skips the page animation; idle then lets the pager build the page's
		// fragment.
		pager().setCurrentItem(index, false);
		idle();
		CallRecordingFragment recorder = recorder();
		// Pager indexes map to the fragment fields in tab order: ALL, INCOMING, OUTGOING, SAVED.
		return (index == 0 ? recorder.inboxFragment : index == 1 ? recorder.incomingFragment
				: index == 2 ? recorder.outgoingFragment : recorder.savedFragment).getView();
	}

	static ListView list(View tab) {
		return tab.findViewById(R.id.listview_call);
	}

	/** Each row as shown: "# folder" for a header, else "name number time". */
	static List<String> rows(ListView list) {
		// Idles first so that pending scan results are in the adapter before it is read.
		idle();
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Rows come from the adapter rather than from the ListView's children, so every position
		// is read whether or not it would fit on screen.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Only header rows have txt_header, and that is how the two kinds of row are told
			// apart.
			TextView header = row.findViewById(R.id.txt_header);
			rows.add(header != null ? "# " + header.getText()
					: text(row, R.id.txt_Name) + " " + text(row, R.id.txt_phoneNumber) + " " + text(row, R.id.txt_date));
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the drawable was created from, so icons set from resources compare
	 * directly with R.drawable values.
	 */
	static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static View row(ListView list, int position) {
		// A ListView creates child views only after measure and layout; the fixed tall size lays
		// out enough rows for these short lists.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children are indexed from the first visible position, not from the adapter's zero.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(ListView list, int position) {
		// Passes the laid-out row view and its position, so the list's item-click listener
		// receives them as it would from a real tap.
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	static List<String> sheetItems() {
		// After a row tap, the newest dialog is that row's bottom sheet.
		BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < sheet.getMenu().size(); i++) {
			titles.add(sheet.getMenu().getItem(i).getTitle().toString());
		}
		return titles;
	}

	static void tapSheetItem(String title) {
		// The sheet shows its items in a grid; the cell whose MenuItem title matches is clicked as
		// a tap would click it.
		GridView grid = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MenuItem) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
				grid.performItemClick(null, i, i);
			}
		}
		idle();
	}

	static SearchView find(View view) {
		// Searches the view tree depth-first and returns the first SearchView found, or null if
		// there is none.
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void clickDialogButton(int id) {
		// Finds the yes or no button by id in the newest dialog, which in these tests is the
		// delete confirmation.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	static String deleteLabel(View tab) {
		// The delete button's label carries the ticked count, as in "Delete (1)".
		return ((FloatingActionButton) tab.findViewById(R.id.menu_item_delete)).getLabelText();
	}

	static int receivers() {
		// Counts the receivers registered with the application, so a pause and resume can be shown
		// to leave the number unchanged.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}

	static Intent chosen(Intent chooser) {
		// Sharing goes through a chooser, and the intent actually chosen is its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launchShowsTheFourTabs() {
		launch();
		assertNotNull(recorder());
		assertEquals(4, pager().getAdapter().getCount());
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			titles.add(pager().getAdapter().getPageTitle(i).toString());
		}
		assertEquals(Arrays.asList("ALL", "INCOMING", "OUTGOING", "SAVED"), titles);
		// isShown is true only when the view and all its ancestors are visible and attached.
		assertTrue(recorder().getView().findViewById(R.id.pagertabstrip).isShown());
	}

	@Test
	public void leavingTheTabsAndComingBackShowsThemAgain() {
		launch();
		FragmentManager host = activity.getSupportFragmentManager();
		// Replacing the fragment with a back-stack entry destroys its view, and popping recreates
		// it, so the pager must rebuild its pages.
		host.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		idle();
		host.popBackStack();
		idle();
		// instantiateItem gives the page fragment already held for position 0; its view must be
		// visible again with five rows, two headers and three calls.
		View all = ((Fragment) pager().getAdapter().instantiateItem(pager(), 0)).getView();
		assertTrue(all.isShown());
		assertEquals(5, rows(list(all)).size());
	}

	@Test
	public void aStorageFolderThatCannotBeListedGivesEmptyTabs() throws IOException {
		// A plain file in place of each storage folder makes listing it fail (listFiles returns
		// null), and every tab must then be empty rather than crash.
		for (String location : new String[] {Constant.DEFAULT_STORAGE_LOCATION, Constant.SAVED_STORAGE_LOCATION}) {
			FileUtils.deleteDirectory(new File(location));
			new File(location).createNewFile();
		}
		launch();
		for (int i = 0; i < 4; i++) {
			assertEquals(0, rows(list(tab(i))).size());
		}
	}

	@Test
	public void allTabListsEveryRecordingUnderItsFolder() {
		launch();
		ListView list = list(tab(0));
		// The newest folder comes first, and within it the PM call leads the AM one; a number with
		// no contact reads Unknown.
		assertEquals(Arrays.asList("# " + NEW_FOLDER, "Unknown 5559999 01:30:15 PM", "Ann 5551234 10:30:15 AM",
				"# " + OLD_FOLDER, "Unknown 5550000 09:00:00 AM"), rows(list));
		View bob = list.getAdapter().getView(1, null, list), ann = list.getAdapter().getView(2, null, list);
		// Status icons follow the IN or OUT part of the file name, and a number without a photo
		// file shows user_icon.
		assertEquals(R.drawable.incoming_call_icon, image(bob, R.id.img_phonestatus));
		assertEquals(R.drawable.outgoing_call_icon, image(ann, R.id.img_phonestatus));
		assertEquals(R.drawable.user_icon, image(bob, R.id.img_photo));
		// Ann's photo is decoded from CallProfile/5551234.png, 48 pixels wide.
		assertEquals(48, ((ImageView) ann.findViewById(R.id.img_photo)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void incomingTabListsOnlyIncomingCalls() {
		launch();
		// Both folders hold an IN call, so both headers stay.
		assertEquals(Arrays.asList("# " + NEW_FOLDER, "Unknown 5559999 01:30:15 PM", "# " + OLD_FOLDER,
				"Unknown 5550000 09:00:00 AM"), rows(list(tab(1))));
	}

	@Test
	public void outgoingTabListsOnlyOutgoingCalls() {
		launch();
		// A folder keeps its header even when none of its calls is outgoing.
		assertEquals(Arrays.asList("# " + NEW_FOLDER, "Ann 5551234 10:30:15 AM", "# " + OLD_FOLDER),
				rows(list(tab(2))));
	}

	@Test
	public void savedTabListsSavedRecordingsAndReloadsOnResume() throws IOException {
		launch();
		View saved = tab(3);
		assertEquals(Arrays.asList("# 2026-12-10", "Unknown 5557777 08:00:00 AM"), rows(list(saved)));
		// Writes a second saved call after the tab is shown; the rows checked after the pause and
		// resume include it.
		write(Constant.SAVED_STORAGE_LOCATION, "2026-12-10", "call_2026-12-10_09-00-00 AM_IN_5551234_1.3gp");
		int receivers = receivers();
		controller.pause().resume();
		idle();
		// The receiver count must match across the pause and resume, so resuming doesn't add a
		// registration on top of the old one.
		assertEquals(receivers, receivers());
		assertEquals(Arrays.asList("# 2026-12-10", "Ann 5551234 09:00:00 AM", "Unknown 5557777 08:00:00 AM"),
				rows(list(saved)));
		((SavedFragment.CallListAdapter) list(saved).getAdapter()).filter("7777");
		// Filtering by part of a number keeps the matching call and drops the header above it.
		assertEquals(Arrays.asList("Unknown 5557777 08:00:00 AM"), rows(list(saved)));
		// Position 0 is now the filtered call, and its sheet offers no Save, unlike a row in the
		// main folder.
		tapRow(list(saved), 0);
		assertEquals(Arrays.asList("Play", "Share", "Call"), sheetItems());
		tapSheetItem("Play");
		// Play stores the chosen file's full path in Constant.RECORDING_URL.
		assertEquals(Constant.SAVED_STORAGE_LOCATION + "/2026-12-10/" + SAVED, Constant.RECORDING_URL);
	}

	@Test
	public void searchFiltersByNameAndAnEmptyQueryBringsTheHeadersBack() {
		launch();
		ListView list = list(tab(0));
		// The search view sits in the activity's window rather than in a tab, so the whole decor
		// view is searched.
		SearchView search = find(activity.getWindow().getDecorView());
		// Name matching ignores case, and while filtering the headers drop out.
		search.setQuery("ANN", false);
		assertEquals(Arrays.asList("Ann 5551234 10:30:15 AM"), rows(list));
		// An empty query restores the full list with its headers.
		search.setQuery("", false);
		assertEquals(5, rows(list).size());
		assertEquals("# " + NEW_FOLDER, rows(list).get(0));
	}

	@Test
	public void searchMatchesPartOfANumber() {
		launch();
		ListView list = list(tab(0));
		// "5550" matches only OLD_FOLDER's number, 5550000.
		find(activity.getWindow().getDecorView()).setQuery("5550", false);
		assertEquals(Arrays.asList("Unknown 5550000 09:00:00 AM"), rows(list));
	}

	@Test
	public void deleteRemovesTickedRecordingsAndFoldersLeftEmpty() {
		launch();
		View all = tab(0);
		ListView list = list(all);
		((FloatingActionMenu) all.findViewById(R.id.fabmenu)).open(false);
		idle();
		// Position 4 is OLD_FOLDER's only call, after a header, two calls and a second header.
		View carol = row(list, 4);
		// Opening the FAB menu puts the rows into selection mode, which shows each checkbox.
		assertEquals(View.VISIBLE, carol.findViewById(R.id.checkbox).getVisibility());
		carol.findViewById(R.id.checkbox).performClick();
		assertEquals("Delete (1)", deleteLabel(all));
		all.findViewById(R.id.menu_item_delete).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Confirming deletes the ticked file; OLD_FOLDER, left empty, is removed along with its
		// header, and the unticked files remain.
		clickDialogButton(R.id.btn_dialog_yes);
		assertFalse(new File(Constant.DEFAULT_STORAGE_LOCATION + "/" + OLD_FOLDER).exists());
		assertTrue(new File(Constant.DEFAULT_STORAGE_LOCATION + "/" + NEW_FOLDER, ANN_OUT).exists());
		assertEquals(Arrays.asList("# " + NEW_FOLDER, "Unknown 5559999 01:30:15 PM", "Ann 5551234 10:30:15 AM"),
				rows(list));
	}

	@Test
	public void selectAllThenNoKeepsTheFilesAndClearsTheSelection() {
		launch();
		View outgoing = tab(2);
		((FloatingActionMenu) outgoing.findViewById(R.id.fabmenu)).open(false);
		idle();
		// On the OUTGOING tab, select all ticks only that tab's one outgoing call, hence "Delete
		// (1)".
		outgoing.findViewById(R.id.menu_item_select_all).performClick();
		assertEquals("Delete (1)", deleteLabel(outgoing));
		outgoing.findViewById(R.id.menu_item_delete).performClick();
		// Declining keeps the file, resets the label, closes the dialog and leaves selection mode
		// with the boxes hidden.
		clickDialogButton(R.id.btn_dialog_no);
		assertEquals("Delete", deleteLabel(outgoing));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new File(Constant.DEFAULT_STORAGE_LOCATION + "/" + NEW_FOLDER, ANN_OUT).exists());
		// Position 1 is the outgoing call under the first header.
		assertEquals(View.GONE, row(list(outgoing), 1).findViewById(R.id.checkbox).getVisibility());
		((FloatingActionMenu) outgoing.findViewById(R.id.fabmenu)).open(false);
		idle();
		// Reopening selection mode shows the earlier selection cleared.
		assertFalse(((CheckBox) row(list(outgoing), 1).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void aRowsSheetPlaysSharesAndCalls() {
		launch();
		ListView list = list(tab(0));
		// Position 2 is the outgoing call of the named contact; a recording in the main folder
		// also offers Save.
		tapRow(list, 2);
		assertEquals(Arrays.asList("Play", "Save", "Share", "Call"), sheetItems());
		tapSheetItem("Play");
		// Play opens MusicPlayerActivity and hands over the recording through Constant's static
		// RECORDING_* fields.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Ann", Constant.RECORDING_USER);
		assertEquals("OUT", Constant.RECORDING_CALL_STATUS);
		assertEquals("5551234", Constant.RECORDING_CALL_NUMBER);
		// RECORDING_DATE_TIME joins the folder name and the time shown in the row.
		assertEquals(NEW_FOLDER + " 10:30:15 AM", Constant.RECORDING_DATE_TIME);
		assertEquals(Constant.PROFILEIMAGE_STORAGE_LOCATION + "/5551234.png", Constant.RECORDING_CALL_USERPHOTO);
		// The row is tapped again so that each action gets a fresh sheet.
		tapRow(list, 2);
		tapSheetItem("Share");
		Intent share = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		tapRow(list, 2);
		tapSheetItem("Call");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Call dials directly, using ACTION_CALL and a tel: URI built from the row's number.
		assertEquals("tel:5551234", call.getDataString());
	}

	@Test
	public void saveMovesTheRecordingAndRemovesTheFolderLeftEmpty() {
		launch();
		ListView list = list(tab(1));
		// On INCOMING, position 3 is OLD_FOLDER's call: header, call, header, call.
		tapRow(list, 3);
		tapSheetItem("Save");
		// Save moves the file into a folder of the same name under the saved location and deletes
		// the folder it left empty.
		assertTrue(new File(Constant.SAVED_STORAGE_LOCATION + "/" + OLD_FOLDER, CAROL_IN).exists());
		assertFalse(new File(Constant.DEFAULT_STORAGE_LOCATION + "/" + OLD_FOLDER).exists());
		assertEquals(Arrays.asList("# " + NEW_FOLDER, "Unknown 5559999 01:30:15 PM"), rows(list));
		// The move shows on the other tabs too; OUTGOING keeps NEW_FOLDER's header after its only
		// call is saved.
		ListView outgoing = list(tab(2));
		tapRow(outgoing, 1);
		tapSheetItem("Save");
		assertEquals(Arrays.asList("# " + NEW_FOLDER), rows(outgoing));
		ListView all = list(tab(0));
		// On ALL, position 1 is now the remaining incoming call; saving it empties NEW_FOLDER,
		// which is removed, leaving no rows.
		tapRow(all, 1);
		tapSheetItem("Save");
		assertFalse(new File(Constant.DEFAULT_STORAGE_LOCATION + "/" + NEW_FOLDER).exists());
		assertTrue(new File(Constant.SAVED_STORAGE_LOCATION + "/" + NEW_FOLDER, BOB_IN).exists());
		assertTrue(rows(all).isEmpty());
	}
}
