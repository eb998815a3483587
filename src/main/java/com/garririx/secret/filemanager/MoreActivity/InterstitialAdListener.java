/*
 * Ad listener whose callbacks all do nothing, so subclasses override only the events they care
 * about. AdsHelper overrides the load callbacks. The error switch has only a default branch, so
 * every error code simply returns.
 */
package com.garririx.secret.filemanager.MoreActivity;

import android.content.Context;

public class InterstitialAdListener extends com.google.android.gms.ads.AdListener{
	private Context context;
	public InterstitialAdListener(Context context){
		this.context = context;
	}
	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		switch (errorCode) {
		default:
			return;
		}
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdLeftApplication() {
	}

}
