// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members
// that MusicPlayerActivity calls, with no network and no ad ever served.
package com.facebook.ads;

public interface InterstitialAdListener {

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);

	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
