// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members
// that MusicPlayerActivity calls, with no network and no ad ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view where the banner would stand.
 */
public class AdView extends View {

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	/**
	 * Does nothing, unlike the SDK, which requests a banner over the network.
	 */
	public void loadAd() {
	}

	public void destroy() {
	}
}
