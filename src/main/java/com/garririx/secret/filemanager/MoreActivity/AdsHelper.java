package com.garririx.secret.filemanager.MoreActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fusioninc.filemanger.R;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

public class AdsHelper {
	static h interstitial;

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
		interstitial = new h(context);
		interstitial.a(context.getResources().getString(
				R.string.admob_intersitials));
		c_2 adRequest = new c_2.a_2().a();

		interstitial.a(adRequest);

		interstitial.a(new InterstitialAdListener(context) {

			@Override
			public void a() {
				super.a();
				// Show the interstitial as soon as it is ready
				if (interstitial.a()) {

					interstitial.b();
				}
			}

			@Override
			public void a(int errorCode) {
				super.a(errorCode);
			}
		});
	}
}
