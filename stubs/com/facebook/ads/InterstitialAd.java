// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members
// that MusicPlayerActivity calls, with no network and no ad ever served.
package com.facebook.ads;

import android.content.Context;

/**
 * Never loads, so its listener is never told of an ad and nothing is shown.
 */
public class InterstitialAd {

	public InterstitialAd(Context context, String placementId) {
	}

	/**
	 * Drops the listener, unlike the SDK, which keeps it for its callbacks.
	 */
	public void setAdListener(InterstitialAdListener listener) {
	}

	public void loadAd() {
	}

	public void show() {
	}

	public void destroy() {
	}
}
