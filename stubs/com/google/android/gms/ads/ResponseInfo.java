// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: ads answer "no fill".
package com.google.android.gms.ads;

/** Facts about a served ad; with no fill there is none. */
public abstract class ResponseInfo {
    public abstract String getMediationAdapterClassName();
}
