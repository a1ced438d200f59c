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
import app.oops.OopsExitFragment;
import app.uninstall.UninstallProgressDialogFragment;

/**
 * Reports native-ad revenue to AppMetrica. The kind field picks the product-ID and payload rules.
 * Any exception inside a branch drops that report silently.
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
    public final void onPaidEvent(AdValue it) {

        int t0 = this.kind;

        if (t0 != 0) {

            String str1;
            if (t0 != 1) {

                NativeAd nativeAd = this.ad;
                int i3 = UninstallProgressDialogFragment.defaultCode;
                try {
                    // A missing or empty adapter name falls back to "admob".
                    String adUnitId = (nativeAd.getResponseInfo() != null) ? nativeAd.getResponseInfo().getMediationAdapterClassName() : "";
                    if (TextUtils.isEmpty(adUnitId)) {
                        adUnitId = "admob";
                    }
                    // OrderID is the current millisecond, so two events in the same millisecond
                    // share one ID.
                    String oid = String.valueOf(System.currentTimeMillis());
                    // The amount goes in as micros, so 1500000 is reported as 1.5 of the currency.
                    // An unknown currency code makes Currency.getInstance throw, and then nothing
                    // is sent.
                    Revenue revenue = Revenue.newBuilderWithMicros(it.getValueMicros(), Currency.getInstance(it.getCurrencyCode()))
                            .withProductID(adUnitId)
                            .withQuantity(1)
                            .withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + it.getPrecisionType() + "\"}")
                            .build();
                    YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

                } catch (Exception unused) {
                    return;
                }

                return;
            }

            NativeAd nativeAd = this.ad;
            int i4 = OopsExitFragment.DEFAULT_MESSAGE_TYPE;
            try {
                // Same fallback as kind 2: a null source, null name or empty name all become
                // "admob".
                if (nativeAd.getResponseInfo() != null) {
                    ResponseInfo mediationAdapterClassName = nativeAd.getResponseInfo();
                    str1 = mediationAdapterClassName != null ? mediationAdapterClassName.getMediationAdapterClassName() : null;
                    if (TextUtils.isEmpty(str1)) {
                        str1 = "admob";
                    }
                } else {
                    str1 = "admob";
                }
                long timeStamp = System.currentTimeMillis();
                String oid = String.valueOf(timeStamp);
                Revenue revenue = Revenue.newBuilderWithMicros(it.getValueMicros(), Currency.getInstance(it.getCurrencyCode())).withProductID(str1).withQuantity(1).withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + it.getPrecisionType() + "\"}").build();
                YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

            } catch (Exception unused) {
                return;
            }

            return;
        }

        NativeAd nativeAd = this.ad;

        try {
            String adUnitId = "admob";
            ResponseInfo responseInfo = nativeAd.getResponseInfo();

            // Unlike kinds 1 and 2, an empty adapter name is kept here; only null falls back to
            // "admob".
            if (responseInfo != null) {
                String adapterName = responseInfo.getMediationAdapterClassName();
                if (adapterName != null) {
                    adUnitId = adapterName;
                }
            }
            String oid = String.valueOf(System.currentTimeMillis());
            // This kind always sends source "test" plus an AdType of native, not the install
            // referrer source.
            Revenue revenue = Revenue.newBuilderWithMicros(it.getValueMicros(), Currency.getInstance(it.getCurrencyCode())).withProductID(adUnitId).withQuantity(1).withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"test\", \"PrecisionType\":\"" + it.getPrecisionType() + "\", \"AdType\":\"native\"}").build();
            YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);
        } catch (Exception unused) {
        }
    }
}
