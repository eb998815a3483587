// Plain stand-in for the mobile ads service's AdRequest (Google Mobile Ads); no ad is ever served.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The request was fine but no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
