/*
 * Holds one shared interstitial ad and shows it as soon as loading succeeds, plus a connectivity
 * check. loadInterstitial replaces the static ad each time it runs; the listener it attaches reads
 * that same static field when the load finishes. isConnected only reports network state and does
 * not gate loading.
 */
package com.garririx.secret.filemanager.MoreActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fusioninc.filemanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {
	static InterstitialAd interstitial;

	/**
	 * Returns true only when an active network exists and is connected; a null active network (for
	 * example, airplane mode) gives false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}

	public static void loadInterstitial(Context context) {
		// Builds a fresh ad on each call, so an earlier, not yet shown ad is dropped; the unit id
		// comes from a string resource.
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(
				R.string.admob_intersitials));
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);

		// Extends the no-op listener so that only the load callbacks need overriding here.
		interstitial.setAdListener(new InterstitialAdListener(context) {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Show the interstitial as soon as it is ready
				if (interstitial.isLoaded()) {

					interstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}
}
