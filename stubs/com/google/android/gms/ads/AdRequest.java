// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served by any registry).
// Carries nothing; the local InterstitialAd serves its placeholder for any request.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
