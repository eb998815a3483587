// Plain stand-in for the mobile ads service's NativeExpressAdView (Google Mobile Ads): an empty
// view whose loads end, on the main looper, with no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {
    private boolean loading;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }
}
