// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members
// that MusicPlayerActivity calls, with no network and no ad ever served.
package com.facebook.ads;

public class AdSize {

	/**
	 * Carries no width or height here, unlike the SDK's banner size, which is 50 dp high.
	 */
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
