package com.garririx.secret.filemanager.MoreActivity;

import android.content.Context;

public class InterstitialAdListener extends com.google.android.gms.ads.a_2{
	private Context context;
	public InterstitialAdListener(Context context){
		this.context = context;
	}
	@Override
	public void a() {
	}

	@Override
	public void a(int errorCode) {
		switch (errorCode) {
		default:
			return;
		}
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {

	}

	@Override
	public void d() {
	}

}
