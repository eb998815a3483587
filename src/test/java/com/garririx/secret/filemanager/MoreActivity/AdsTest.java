/*
 * Checks when the dashboard makes a new interstitial ad and when the video and storage screens
 * show their native ad view. setUp turns the static showAds flag on and clears the static
 * interstitial, because static state carries over between tests. Each test taps dashboard entries,
 * builds the started screen through adViewOfNext, reads its ad view, and compares
 * AdsHelper.interstitial before and after taps.
 */
package com.garririx.secret.filemanager.MoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.DashboardTest;
import com.garririx.secret.filemanager.InternalActivity;
import com.garririx.secret.filemanager.MainActivity;
import com.garririx.secret.filemanager.StartTest;
import com.garririx.secret.filemanager.VideoActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ads, against the ads stand-in: interstitials from the dashboard, ad views on two screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Each test sets this before calling adViewOfNext, which reads the dashboard's started
     * intents.
     */
    MainActivity main;

    @Before
    public void setUp() {
        MoreAppsState.showAds = true;
        AdsHelper.interstitial = null;
        StartTest.host();
    }

    /** Creates the screen the dashboard opened last and returns its ad view. */
    NativeExpressAdView adViewOfNext(Class<? extends Activity> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Only create() runs; the tests expect the ad view's visibility and loading state to be
        // settled by then.
        return Robolectric.buildActivity(screen, next).create().get().findViewById(R.id.adView);
    }

    @Test
    public void categoryTapLoadsOncePerFlagChartTouchEachTimeAdViewsLoadOnline() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lv_vi).performClick();
        NativeExpressAdView videoAd = adViewOfNext(VideoActivity.class);
        assertEquals(View.VISIBLE, videoAd.getVisibility());
        assertTrue(videoAd.isLoading());
        InterstitialAd first = AdsHelper.interstitial;
        assertNotNull(first);
        // A second category tap, with the flag not set again, keeps the same interstitial; setting
        // showAds again lets the next tap make a new one.
        main.findViewById(R.id.lv_im).performClick();
        assertSame(first, AdsHelper.interstitial);
        MoreAppsState.showAds = true;
        main.findViewById(R.id.lv_mu).performClick();
        InterstitialAd second = AdsHelper.interstitial;
        assertNotSame(first, second);

        DashboardTest.tapChart(main);
        NativeExpressAdView internalAd = adViewOfNext(InternalActivity.class);
        assertEquals(View.VISIBLE, internalAd.getVisibility());
        assertTrue(internalAd.isLoading());
        InterstitialAd third = AdsHelper.interstitial;
        assertNotSame(second, third);
        // Every chart tap makes a new interstitial, even with showAds not set again.
        DashboardTest.tapChart(main);
        assertNotSame(third, AdsHelper.interstitial);
    }

    @Test
    public void adViewsAreGoneOffline() {
        // With no active network, both ad views are hidden and never start loading.
        shadowOf(MoreAppsTest.connectivity()).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lv_vi).performClick();
        NativeExpressAdView videoAd = adViewOfNext(VideoActivity.class);
        assertEquals(View.GONE, videoAd.getVisibility());
        assertFalse(videoAd.isLoading());
        DashboardTest.tapChart(main);
        NativeExpressAdView internalAd = adViewOfNext(InternalActivity.class);
        assertEquals(View.GONE, internalAd.getVisibility());
        assertFalse(internalAd.isLoading());
    }
}
