// Stand-in for the AdMob mediation adapter class of Google Mobile Ads (play-services-ads), which no registry here serves.
package com.google.ads.mediation.admob;

/** Only its class is used, as the key of the network extras in an ad request. */
public final class AdMobAdapter {
}
