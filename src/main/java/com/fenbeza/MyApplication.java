/*
 * Keeps a static reference to itself, set in onCreate, and builds its PrefManager on the first
 * getPrefManger call, returning that same instance on every later call.
 */
package com.fenbeza;

import android.app.Application;

/**
 * The Application named in the manifest. It gives the app's single PrefManager to callers that
 * hold no Context of their own.
 */
public class MyApplication extends Application {

	private static MyApplication mInstance;
	private PrefManager prefManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public PrefManager getPrefManger() {
		if (prefManager == null) {
			prefManager = new PrefManager(this);
		}
		return prefManager;
	}
}
