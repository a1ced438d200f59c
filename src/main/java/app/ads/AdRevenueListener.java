/*
 * Reports each paid event of a native ad as revenue to AppMetrica. A listener is bound to one ad
 * and one kind; on every paid event it builds a Revenue from the value in micros and the event's
 * currency, uses the ad's mediation adapter class name as the product ID (falling back to
 * "admob"), sets quantity 1 and a JSON payload, and sends it through a reporter got from the
 * application context. Kind 0 writes a fixed source and an AdType field into the payload, while
 * every other kind writes the install-referrer source. Any exception while building or reporting
 * ends the call without a report.
 */
package app.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zensavan.RedCleanerApp;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Currency;

import referrer.InstallReferrerStore;

/**
 * NativeAdBinder creates one of these per loaded ad, passing the kind that matches its own binding
 * type; the kind only picks which payload branch runs.
 */
public final class AdRevenueListener implements OnPaidEventListener {

    // 0: native ad kept by AdLoader, 1: exit screen, 2: uninstall dialog
    public final int kind;
    public final NativeAd ad;

    public AdRevenueListener(NativeAd ad, int kind) {
        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {

        int kind = this.kind;

        if (kind != 0) {

            String adapterName;
            if (kind != 1) {

                NativeAd nativeAd = this.ad;
                try {
                    // An ad with no response info, or whose adapter name is null or empty, is
                    // reported under "admob".
                    String productId = (nativeAd.getResponseInfo() != null) ? nativeAd.getResponseInfo().getMediationAdapterClassName() : "";
                    if (TextUtils.isEmpty(productId)) {
                        productId = "admob";
                    }
                    // The order ID is the wall-clock time in milliseconds, so two events within
                    // the same millisecond share an ID.
                    String orderId = String.valueOf(System.currentTimeMillis());
                    // The builder takes the value as given in micros, e.g. 1500 micros is 0.0015
                    // of the currency; Currency.getInstance throws for an unknown code, and the
                    // catch below then returns with nothing reported.
                    Revenue revenue = Revenue.newBuilderWithMicros(adValue.getValueMicros(), Currency.getInstance(adValue.getCurrencyCode()))
                            .withProductID(productId)
                            .withQuantity(1)
                            .withPayload("{\"OrderID\":\"" + orderId + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + adValue.getPrecisionType() + "\"}")
                            .build();
                    // A reporter is looked up by key on every event rather than being kept in a
                    // field.
                    YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

                } catch (Exception unused) {
                    return;
                }

                return;
            }

            // Kind 1 builds the same revenue and payload as the branch above, but reads the
            // response info into a local first.
            NativeAd nativeAd = this.ad;
            try {
                if (nativeAd.getResponseInfo() != null) {
                    ResponseInfo responseInfo = nativeAd.getResponseInfo();
                    adapterName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                    if (TextUtils.isEmpty(adapterName)) {
                        adapterName = "admob";
                    }
                } else {
                    adapterName = "admob";
                }
                long timeStamp = System.currentTimeMillis();
                String orderId = String.valueOf(timeStamp);
                Revenue revenue = Revenue.newBuilderWithMicros(adValue.getValueMicros(), Currency.getInstance(adValue.getCurrencyCode())).withProductID(adapterName).withQuantity(1).withPayload("{\"OrderID\":\"" + orderId + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + adValue.getPrecisionType() + "\"}").build();
                YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

            } catch (Exception unused) {
                return;
            }

            return;
        }

        NativeAd nativeAd = this.ad;

        try {
            // Starts at "admob" and is replaced only by a non-null adapter name, so unlike the
            // other branches an empty name is kept as the product ID.
            String productId = "admob";
            ResponseInfo responseInfo = nativeAd.getResponseInfo();

            if (responseInfo != null) {
                String adapterName = responseInfo.getMediationAdapterClassName();
                if (adapterName != null) {
                    productId = adapterName;
                }
            }
            String orderId = String.valueOf(System.currentTimeMillis());
            // Here the payload source is the fixed text test instead of the referrer store's
            // value, and an AdType of native is added.
            Revenue revenue = Revenue.newBuilderWithMicros(adValue.getValueMicros(), Currency.getInstance(adValue.getCurrencyCode())).withProductID(productId).withQuantity(1).withPayload("{\"OrderID\":\"" + orderId + "\", \"source\":\"test\", \"PrecisionType\":\"" + adValue.getPrecisionType() + "\", \"AdType\":\"native\"}").build();
            YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);
        } catch (Exception unused) {
        }
    }
}
