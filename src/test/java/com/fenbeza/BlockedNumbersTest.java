/*
 * Checks BlockNumberAdapter and PrefManager together. The adapter builds one row per item, and a
 * tap on a row's remove image drops that item, notifies observers and writes the shorter list
 * through PrefManager. The second test stores a list, reads the raw preference string and parses
 * it back through a new PrefManager. Both tests build their entries from the same JSON that
 * storage would hold.
 */
package com.fenbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blocked-number list and where it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersTest {

	/**
	 * Gson's fromJson on a string reads leniently, so the single quotes parse, and the TypeToken
	 * keeps the list's element type.
	 */
	static ArrayList<BlockNumberItem> annAndBob() {
		return new Gson().fromJson("[{'name':'Ann','number':'5551234'},{'name':'Bob','number':'5559999'}]",
				new TypeToken<ArrayList<BlockNumberItem>>() {
				}.getType());
	}

	@Test
	public void removingARowStoresTheShorterListAndRedraws() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<BlockNumberItem> numbers = annAndBob();
		BlockNumberAdapter adapter = new BlockNumberAdapter(activity, numbers);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		View row = adapter.getView(0, null, list);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("5551234", ((TextView) row.findViewById(R.id.txt_number)).getText().toString());
		// A one-element array lets the anonymous observer set a flag that the test reads
		// afterwards.
		final boolean[] redrawn = {false};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});

		row.findViewById(R.id.image_remove).performClick();

		assertTrue(redrawn[0]);
		assertEquals(1, adapter.getCount());
		assertEquals("Bob", ((BlockNumberItem) adapter.getItem(0)).getName());
		// A fresh PrefManager reads from preferences, so this proves the removal was written out
		// and not only kept in memory.
		ArrayList<BlockNumberItem> stored = new PrefManager(activity).getAllNumber();
		assertEquals(1, stored.size());
		assertEquals("5559999", stored.get(0).getNumber());
	}

	@Test
	public void prefManagerKeepsTheListAsJsonUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		PrefManager prefs = new PrefManager(context);
		// With nothing stored yet, the read yields null, not an empty list.
		assertNull(prefs.getAllNumber());
		prefs.storeNumber(annAndBob());
		String json = context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE)
				.getString(PrefManager.NUMBER, null);
		assertEquals("[{\"name\":\"Ann\",\"number\":\"5551234\"},{\"name\":\"Bob\",\"number\":\"5559999\"}]", json);
		// A new instance reads back what the first one wrote.
		ArrayList<BlockNumberItem> back = new PrefManager(context).getAllNumber();
		assertEquals("Bob", back.get(1).getName());
		assertEquals("5559999", back.get(1).getNumber());
		prefs.removePhoneNumber();
		assertNull(prefs.getAllNumber());
	}
}
