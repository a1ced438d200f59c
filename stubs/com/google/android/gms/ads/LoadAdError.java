// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: ads answer "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
