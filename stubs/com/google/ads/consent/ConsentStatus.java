// Stand-in for the Google consent SDK (com.google.ads.consent), which no registry here serves: no consent server is reachable.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
