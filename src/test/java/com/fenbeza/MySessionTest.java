/*
 * Stores a setting as a string with MySession.setConfig and reads it back as an int with
 * getConfig, which yields 1 when nothing is stored, when the text isn't a number, or when the
 * value exceeds 10.
 */
package com.fenbeza;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One remembered setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MySessionTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theStoredNumberComesBack() {
		MySession.setConfig(context, "7");
		assertEquals(7, MySession.getConfig(context));
	}

	@Test
	public void missingNotANumberOrAboveTenGivesOne() {
		// Preferences start empty in each test, so this first read is the missing case.
		assertEquals(1, MySession.getConfig(context));
		MySession.setConfig(context, "seven");
		assertEquals(1, MySession.getConfig(context));
		MySession.setConfig(context, "10");
		assertEquals(10, MySession.getConfig(context));
		MySession.setConfig(context, "11");
		assertEquals(1, MySession.getConfig(context));
	}
}
