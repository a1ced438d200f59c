// Stand-in for the Google consent SDK (com.google.ads.consent), which no registry here serves: no consent server is reachable.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** The form cannot be fetched: load reports an error to the listener, so the form never shows. */
public final class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormError("Could not load the consent form."));
        }
    }

    public void show() {}

    public static final class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {}

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
