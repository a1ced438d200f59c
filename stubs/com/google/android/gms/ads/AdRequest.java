// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: ads answer "no fill".
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The SDK's error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /** The extras would go to the ad network's adapter; with no network there is none to take them. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
