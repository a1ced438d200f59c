// Stand-in for the Google consent SDK (com.google.ads.consent), which no registry here serves: no consent server is reachable.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
