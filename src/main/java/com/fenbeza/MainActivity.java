/*
 * Places CallRecordingFragment in the window's content area on a fresh start only; after
 * recreation the saved state already restores the fragment, and adding it again would stack a
 * second copy.
 */
package com.fenbeza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows CallRecordingFragment, whose pager creates the four recording tabs.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new CallRecordingFragment()).commit();
		}
	}
}
