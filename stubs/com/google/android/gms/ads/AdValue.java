// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: ads answer "no fill".
package com.google.android.gms.ads;

/** The value of a paid ad event; with no fill no event is ever paid. */
public abstract class AdValue {
    public abstract int getPrecisionType();

    public abstract String getCurrencyCode();

    public abstract long getValueMicros();
}
